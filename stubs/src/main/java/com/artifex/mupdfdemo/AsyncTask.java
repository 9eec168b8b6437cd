// Stand-in for MuPDF's copy of Android's AsyncTask (MuPDF, a PDF renderer, is not served): it
// hands on to android.os.AsyncTask, which does the same work.
package com.artifex.mupdfdemo;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
