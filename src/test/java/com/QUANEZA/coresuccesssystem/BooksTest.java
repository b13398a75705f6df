/*
 * Robolectric tests for the Book tab of MainActivity. Each test seeds the database through
 * TestData, usually with three publications of different levels that all point at a small PDF
 * written into a temporary folder. openBooks launches the activity, opens the tab and returns its
 * list. tap, dialogTitle and pdfPages then drive the rows and read the dialog that follows or the
 * PDF viewer. The activity field is shared by those helpers, while UserManager and FirebaseAuth
 * are process-wide, which is why the signed-in state is cleared or set at the start of a test.
 */
package com.QUANEZA.coresuccesssystem;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Book tab's publications, their levels and the PDF detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class BooksTest {

    /**
     * The folder and the PDF written into it are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    /** Three publications of each level, newest first: Member Guide, Director Plan, Handbook. */
    private String publications() throws Exception {
        // The smallest PDF structure with a page tree of two pages, so a successful download shows
        // 2 in pdfPages.
        File pdf = folder.newFile("handbook.pdf");
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Pages /Kids [2 0 R 3 0 R] /Count 2 >> endobj\n"
                + "2 0 obj << /Type /Page /Parent 1 0 R >> endobj\n3 0 obj << /Type /Page /Parent 1 0 R >> endobj\n%%EOF\n").getBytes());
        // The %d fills a single day digit. With Handbook at 1, Member Guide at 9 and Director Plan
        // at 5, sorting newest first gives the order described above, regardless of the keys b1 to
        // b3.
        String book = "{\"title\": \"%s\", \"level\": \"%s\", \"publicationURL\": \"" + pdf.toURI() + "\", \"lastUpdate\": \"2026-12-0%dT10:00:00.000Z\"}";
        return "\"publications\": {\"b1\": " + String.format(book, "Handbook", "Free", 1) + ", \"b2\": "
                + String.format(book, "Member Guide", "Member", 9) + ", \"b3\": " + String.format(book, "Director Plan", "Manager 1", 5) + "}";
    }

    private ListView openBooks() {
        // The activity is rebuilt for each call and kept in the field for the other helpers.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.idle();
        // The first idle delivers the launch work, and the second delivers the tab's fragment
        // switch and its data load.
        activity.findViewById(R.id.tab_book).performClick();
        TestData.idle();
        return activity.findViewById(R.id.bookListView);
    }

    private String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void tap(ListView list, int index) {
        // getChildAt counts only laid-out rows, so index means on-screen position. The tall
        // h1000dp screen keeps all three rows laid out.
        list.performItemClick(list.getChildAt(index), index, 0);
        TestData.idle();
    }

    private String dialogTitle() {
        // The most recent dialog is an AppCompat alert, whose title view has this appcompat id.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle);
    }

    /** The download runs on AsyncTask's thread; its result comes on the main looper. */
    private int pdfPages() throws Exception {
        PDFView viewer = activity.findViewById(R.id.pdfViewer);
        // Polls for up to 500 rounds of 10 ms, about five seconds, and idles the looper each round
        // so the posted result can reach the viewer. It returns 0 if no pages arrive in time.
        for (int i = 0; i < 500 && viewer.getPageCount() == 0; i++) {
            Thread.sleep(10);
            TestData.idle();
        }
        return viewer.getPageCount();
    }

    @Test
    public void booksNewestFirstSearchAndFreeOpensPdf() throws Exception {
        TestData.reset("{" + publications() + "}");
        UserManager.getInstance().Logout(); // a profile that an earlier test loaded
        ListView list = openBooks();
        // A count of 3 means all three seeded publications were listed.
        assertEquals(3, list.getChildCount());
        assertEquals("Member Guide", text(list.getChildAt(0), R.id.tv_book_item_title));
        assertEquals("Director Plan", text(list.getChildAt(1), R.id.tv_book_item_title));
        assertEquals("Handbook", text(list.getChildAt(2), R.id.tv_book_item_title));

        // Row 0 is the Member-level publication. With no user signed in, it opens a dialog instead
        // of the viewer.
        tap(list, 0);
        assertEquals("คุณยังไม่ได้ลงชื่อเข้าใช้ ?", dialogTitle());
        assertNull(activity.findViewById(R.id.pdfViewer));

        SearchView search = activity.findViewById(R.id.search_book);
        search.setIconified(false);
        // The upper-case query still finds Handbook, so the filter ignores case. With submit
        // false, filtering comes from the query text alone.
        search.setQuery("HAND", false);
        TestData.idle();
        assertEquals(1, list.getChildCount());
        tap(list, 0);
        assertEquals("Handbook", text(activity.getWindow().getDecorView(), R.id.tv_book_detail_toolbar_title));
        assertEquals(2, pdfPages());
        // The cached copy keeps the file name from the end of the URL.
        assertTrue(new File(activity.getCacheDir(), "handbook.pdf").exists());
    }

    /** A refresh that finds no publications ends with an empty list. */
    @Test
    public void refreshWithNoPublicationsEndsEmpty() throws Exception {
        TestData.reset("{" + publications() + "}");
        ListView list = openBooks();
        // The node is removed after the list has loaded, so only the pull-down refresh can empty
        // it.
        FirebaseDatabase.getInstance().getReference("publications").removeValue();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_book);
        TabSupport.pullDown(refresh);
        // The refresh indicator must stop even when the read finds nothing.
        assertFalse(refresh.isRefreshing());
        assertEquals(0, list.getChildCount());
    }

    /** Back while the PDF downloads: its result comes to a fragment that has left. */
    @Test
    public void backBeforeTheDownloadEnds() throws Exception {
        TestData.reset("{" + publications() + "}");
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTask work is collected into the list instead of running, so the test controls when
        // the download finishes.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        ListView list = openBooks();
        // Row 2 is the Free publication, which opens its detail and queues a download.
        tap(list, 2);
        activity.onBackPressed();
        TabSupport.settle();
        // The queued download runs on the test thread only after the detail has been left, and its
        // result is then delivered by idle.
        downloads.get(0).run();
        TestData.idle();
        assertNull(activity.findViewById(R.id.pdfViewer));
    }

    @Test
    public void levelsNeedTheProfilesLevel() throws Exception {
        // Creates the sign-in account and returns its uid, so the profile below is keyed under the
        // same uid.
        String uid = TestData.account("member@example.com", "secret1");
        TestData.reset("{" + publications() + ", \"profiles\": {\"" + uid + "\": {\"name\": \"Mali\", \"level\": \"Member\"}}}");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("member@example.com", "secret1");
        ListView list = openBooks();

        // Row 1 needs level Manager 1, which a Member profile lacks.
        tap(list, 1);
        assertEquals("Problem!", dialogTitle());
        assertNull(activity.findViewById(R.id.pdfViewer));

        // Row 0 needs Member, which this profile has, so the detail opens.
        tap(list, 0);
        assertEquals("Member Guide", text(activity.getWindow().getDecorView(), R.id.tv_book_detail_toolbar_title));
    }

    /** A download that the network drops midway leaves no file to count as cached, and says it failed. */
    @Test
    public void droppedDownloadIsNotKeptNorShown() throws Exception {
        // Port 0 takes any free port; getLocalPort is read below to build the URL.
        ServerSocket server = new ServerSocket(0); // answers with a PDF's first bytes, then closes
        new Thread(() -> {
            // The loop accepts connections until the socket is closed. try-with-resources closes
            // each connection right after the write, which cuts the response short.
            while (true) try (Socket socket = server.accept()) {
                socket.setSoTimeout(1000); // the task's connect() opens a socket that sends nothing
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads the request up to the blank line that ends its headers before answering.
                while (!request.readLine().isEmpty()) { }
                // The chunk header 400 announces 1024 bytes, hex, but only a few bytes follow
                // before the close, so the client sees the body end early.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n%PDF-1.4\n".getBytes());
            } catch (IOException e) {
                // Any other IOException, such as the read timeout, only ends that connection, and
                // the loop accepts the next one.
                if (server.isClosed()) return;
            }
        }).start();
        String book = "{\"title\": \"Dropped\", \"level\": \"Free\", \"lastUpdate\": \"2026-12-01T10:00:00.000Z\", "
                + "\"publicationURL\": \"http://127.0.0.1:" + server.getLocalPort() + "/dropped.pdf\"}";
        TestData.reset("{\"publications\": {\"b1\": " + book + "}}");
        UserManager.getInstance().Logout();
        tap(openBooks(), 0);
        // Polls for up to about five seconds until a toast appears, idling the looper each round.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            TestData.idle();
        }
        // Closing the socket makes accept fail and lets the thread return.
        server.close();
        assertEquals("Download failed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getCacheDir(), "dropped.pdf").exists());
    }
}
