/*
 * Checks that music stored on the phone can be played from the app's Search tab, and that the
 * speaker's track URI serves that very file. standIns writes two small files into a temporary
 * folder before any test runs. Media turns that folder into media-store rows. The test registers
 * Media under the media authority before opening Browse, so the app lists exactly those tracks.
 * assertSpeakerPlays waits for the device's track URI to name the file, then reads the file's
 * bytes back; they equal the title because each file holds its own title as text.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMainSearch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The phone's own music (the main screen's Search tab) played on the stand-in speaker from the app's media server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMusicTest {
    private static File folder;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
        // The folder name contains a space, as do the titles, so the URIs the speaker receives
        // must escape spaces.
        folder = Files.createTempDirectory("phone music").toFile();
        for (String title : new String[]{"Morning Walk", "Night Drive"}) {
            // Each file's content is its title in UTF-8, so reading the file back shows which one
            // was served.
            Files.write(new File(folder, title + ".mp3").toPath(), title.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The phone's media store: a music track per file of the folder, its id its position. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String[] names = folder.list();
            // File.list gives no fixed order; sorting keeps the ids stable, with Morning Walk as 1
            // and Night Drive as 2.
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                String id = String.valueOf(i + 1);
                // The selection string is ignored and only the arguments filter rows: null args
                // return every file, while args of {"2"} return only Night Drive.
                if (args == null || Arrays.asList(args).contains(id)) {
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    row.add("_id", id).add("title", names[i].replace(".mp3", "")).add("artist", "Phone Owner")
                            .add("_data", new File(folder, names[i]).getPath());
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Waits until the speaker plays the phone's file of this title, and reads it as the speaker would. */
    private static void assertSpeakerPlays(String title) throws Exception {
        // Spaces in the title are matched as %20, so Night Drive must end the URI as
        // /Night%20Drive.mp3; the wait allows up to 30 s.
        assertTrue(title, MainScreen.await(() -> WAApplication.instance.currentDevice.devInfoExt.getDlnaTrackURI()
                .endsWith("/" + title.replace(" ", "%20") + ".mp3"), 30000));
        URL url = new URL(WAApplication.instance.currentDevice.devInfoExt.getDlnaTrackURI());
        assertEquals(title, new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void searchListsThePhonesMusicAndPlaysATrack() throws Exception {
        // Registering the provider under the media authority before the app opens lets the app's
        // media-store queries reach Media.
        Robolectric.buildContentProvider(Media.class).create("media");
        MusicContentPagersActivity main = MusicServicesTest.openBrowse();
        View root = main.getWindow().getDecorView();
        MainScreen.findText(main.findViewById(com.zentalia.wiimlight.R.id.indicator_tabs), "Search").performClick();
        MusicServicesTest.tapRow(root, "Night Drive");
        assertSpeakerPlays("Night Drive");
        // The second track is picked only after the query is typed into the search page's own text
        // field.
        Services.find(MusicServicesTest.page(main, FragNormalLocalPhoneMusicMainSearch.class).getView(), EditText.class)
                .setText("morn");
        MusicServicesTest.tapRow(root, "Morning Walk");
        assertSpeakerPlays("Morning Walk");
    }
}
