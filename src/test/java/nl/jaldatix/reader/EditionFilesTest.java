package nl.jaldatix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.util.List;

import nl.jaldatix.activity.OnArticlesParsed;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.Page;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R1/R3 start: a downloaded edition's index.xml and articles file make the Edition the reader opens. */
@RunWith(RobolectricTestRunner.class)
public class EditionFilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private String error;

    private OnArticlesParsed listener = new OnArticlesParsed() {
        @Override public void onSuccess(List<ArticleDTO> articles) { }
        @Override public void onError(String errorString) { error = errorString; }
    };

    @Test
    public void articleModuleOfAPageFindsItsArticleInTheArticlesFile() throws Exception {
        XMLObject index = new XMLHandler("<Magazine><Version>3</Version><Pages><Page><Thumbnail>http://h/12/thumb_1.jpg</Thumbnail><Modules>"
                + "<Module><ID>7</ID><ModuleType>16</ModuleType><Left>10</Left><Top>20</Top><Width>300</Width><Height>200</Height><Content>5</Content>"
                + "<Images><Image><Location>http://h/m/a.png</Location></Image></Images></Module></Modules></Page></Pages></Magazine>").getXMLResult();
        assertEquals(3, index.getChild("Version").getLongValue());
        Edition edition = new Edition();
        for (XMLObject page : index.optChildren("Pages", null))
            edition.Pages.add(new Page(page));
        File folder = tmp.newFolder("12");
        FileUtils.writeStringToFile(new File(folder, ParseEdition.ARTICLES_FILE), "[{\"ID\":5,\"Title\":\"Spring\",\"EditionID\":12,\"PageNumber\":1,"
                + "\"content\":[{\"isType\":1,\"content\":\"Spring\",\"id\":1},{\"isType\":2,\"content\":\"<p>Body</p>\",\"id\":2}]}]", "UTF-8");

        new ParseEdition().handleApiRequestArticles(context, folder.getPath() + "/", edition, listener);

        Module module = edition.Pages.get(0).Modules.get(0);
        assertEquals(16, module.ModuleType);
        assertEquals(300, module.Width);
        assertEquals("a.png", Module.getLocalImageName(module.Images.get(0)));
        Article article = edition.getArticleById(Long.parseLong(module.Content));
        assertEquals("<p>Body</p>", article.Content.get(1).Content);
        assertEquals(12, article.converttoArticleDTO().editionId);
        assertNull(error);
    }

    @Test
    public void brokenIndexAndMissingArticlesFileAreReported() throws Exception {
        assertNull(new XMLHandler("<Magazine><Version>3</Magazine>").getXMLResult());
        new ParseEdition().handleApiRequestArticles(context, tmp.newFolder("13").getPath() + "/", new Edition(), listener);
        assertEquals(true, error != null);
    }
}
