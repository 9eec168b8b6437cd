/*
 * Loads an edition's tests once in onCreate through the Retrofit APIService and picks the test at
 * the given position. It flattens the questions of all that test's sections, in section order,
 * into one list. showQuestion then draws the question at index current with one button per answer.
 * Each tap adds to correct when the answer is right, moves current on and calls showQuestion
 * again, which shows the score after the last question.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one practice test of an edition (extras editionID and position, the test's index in the
 * edition's list): its questions one by one, an answer button each, then the score.
 */
public class QuestionAnswerActivity extends Activity {

    private final List<TestObject.Question> questions = new ArrayList<>();
    /**
     * current is the index of the question on screen and correct counts the right answers so far;
     * both start at zero and only go up.
     */
    private int current, correct;
    private TextView questionTv;
    private LinearLayout answersLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);
        questionTv = findViewById(R.id.tv_question);
        answersLl = findViewById(R.id.ll_answers);
        findViewById(R.id.iv_close_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without the extra, position is 0, the first test; editionID falls back to 0 in the same
        // way.
        final int position = getIntent().getIntExtra("position", 0);
        APIClient.getRetrofit().create(APIService.class)
                .getQuestionaries(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), getIntent().getLongExtra("editionID", 0))
                .enqueue(new Callback<List<TestObject>>() {
                    @Override
                    public void onResponse(Call<List<TestObject>> call, Response<List<TestObject>> response) {
                        List<TestObject> tests = response.body();
                        // A missing body, which Retrofit also gives for an error response, and a
                        // position past the end, such as position 2 with two tests, both show
                        // qa_no_test.
                        if (tests == null || position >= tests.size()) {
                            questionTv.setText(R.string.qa_no_test);
                            return;
                        }
                        TestObject test = tests.get(position);
                        ((TextView) findViewById(R.id.tv_test_title)).setText(test.getTitle());
                        if (test.getSections() != null) {
                            for (TestObject.Section section : test.getSections()) {
                                if (section.questions != null) {
                                    questions.addAll(section.questions);
                                }
                            }
                        }
                        showQuestion();
                    }

                    @Override
                    public void onFailure(Call<List<TestObject>> call, Throwable t) {
                        questionTv.setText(R.string.qa_no_test);
                    }
                });
    }

    /**
     * Shows question number current, or the score once all are answered.
     */
    private void showQuestion() {
        // The previous answer buttons are removed first, so each question shows only its own
        // answers.
        answersLl.removeAllViews();
        // With no questions, the first call shows the score at once, 0 of 0; with 3 questions and
        // 2 right answers, the fourth call shows qa_score with 2 and 3.
        if (current >= questions.size()) {
            questionTv.setText(getString(R.string.qa_score, correct, questions.size()));
            return;
        }
        TestObject.Question question = questions.get(current);
        questionTv.setText(question.question);
        for (final TestObject.Answer answer : question.answers) {
            Button button = new Button(this);
            button.setText(answer.answer);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // answer is final, so each button's listener keeps its own answer.
                    if (answer.correct) {
                        correct++;
                    }
                    current++;
                    showQuestion();
                }
            });
            answersLl.addView(button);
        }
    }
}
