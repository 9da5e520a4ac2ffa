/*
 * Runs the contact-matching screen end to end. PhoneContacts answers the contacts queries, the
 * contact route opens the address-book activity, and the upload button sends the contacts to the
 * stub server. The resulting list must show members grouped under letter headers, each with a
 * status. The test then taps one member's status and waits for it to turn to followed. Rows are
 * read from the RecyclerView's attached children, so all six must be laid out.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModUserCenterStyle19AddressBookActivity;
import com.zenbefen.android.factory.compcontact.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /** The phone's contacts as the contacts provider answers them. */
    public static class PhoneContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same four rows for every query, ignoring projection, selection and sort. The
         * numbers mix separators and a country code. Only three names appear in the expected list;
         * the landline entry is absent.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            cursor.addRow(new Object[]{"+86 138-0013-8000", "张三"});
            cursor.addRow(new Object[]{"139 0013 9000", "李四"});
            cursor.addRow(new Object[]{"13700137000", "Alice"});
            cursor.addRow(new Object[]{"010-12345678", "座机"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Maps each attached child to a string array. A child with a visible flag view is a header
     * holding only its letter. Any other child with a flag view gives its name and member status.
     * Children with no flag view are skipped.
     */
    private static List<String[]> rows(RecyclerView list) {
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView flag = row.findViewById(R.id.user19_sort_item_flag);
            if (flag != null && flag.getVisibility() == View.VISIBLE) rows.add(new String[]{flag.getText().toString()});
            else if (flag != null) rows.add(new String[]{((TextView) row.findViewById(R.id.user19_sort_item_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_user19_address_book_member_status)).getText().toString()});
        }
        return rows;
    }

    /**
     * Idles the main looper in 50 ms steps with 30 ms sleeps, up to 150 rounds, until at least
     * count children are attached.
     */
    private static void waitFor(RecyclerView list, int count) throws Exception {
        for (int i = 0; i < 150 && list.getChildCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    @Test
    public void matchesThePhonesContactsWithMembersAndFollowsOne() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok-1001";
        // Registering under ContactsContract.AUTHORITY routes the screen's contacts queries to
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // Granting READ_CONTACTS up front means the screen is not held at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The route's started intent is recorded on the application and read back on the next line
        // to build the activity.
        assertTrue(Go2Util.goTo(app, "contact", "", null, null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModUserCenterStyle19AddressBookActivity activity = Robolectric.buildActivity(ModUserCenterStyle19AddressBookActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_upload_address_book).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_contact_list);
        // Six children: three letter headers plus three members.
        waitFor(list, 6);
        List<String[]> rows = rows(list);
        // Headers A, L and Z each hold one member. This shows names grouped by initial, with 李四
        // under L and 张三 under Z by their pinyin.
        assertEquals("A|Alice 邀请|L|李四 关注|Z|张三 已关注", join(rows));
        // Index 3 is the 李四 row, after A, Alice and L. Its status is the follow action, not yet
        // followed.
        View liRow = list.getChildAt(3);
        TextView status = liRow.findViewById(R.id.tv_user19_address_book_member_status);
        status.performClick();
        // Uses waitFor's cadence until the tapped status reads 已关注, the text 张三's row already
        // shows.
        for (int i = 0; i < 150 && !"已关注".contentEquals(status.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        assertEquals("已关注", status.getText().toString());
    }

    /**
     * Joins cells with spaces and rows with a bar, for example A|Alice 邀请.
     */
    private static String join(List<String[]> rows) {
        StringBuilder sb = new StringBuilder();
        for (String[] row : rows) {
            if (sb.length() > 0) sb.append('|');
            sb.append(String.join(" ", row));
        }
        return sb.toString();
    }
}
