/*
 * Signs a member in through the ObjectCache, hosts the member fragment and fills in the union
 * membership application, picking the company from autocomplete suggestions. The form appears only
 * after an answer from the server, so each step that depends on a reply is polled with
 * Servers.await. After the apply tap, the test waits for the second layout and checks the company
 * and status shown there. The cached member is removed after each test.
 */
package legacy;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.tradeunions.TradeUnionsMemberFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class UnionMemberTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        ObjectCache.getInstance().remove("Member");
    }

    @Test
    public void aSignedInMemberAppliesWithACompanyFromTheSuggestions() {
        Member member = new Member();
        member.setId(1001);
        member.setUuid("m-1001");
        // The member is cached before the fragment is added, so the fragment starts signed in.
        ObjectCache.getInstance().put("Member", member);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TradeUnionsMemberFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View form = host.findViewById(R.id.trade_unions_member_linearlayout);
        // The application form becomes visible asynchronously.
        Servers.await(() -> form.getVisibility() == View.VISIBLE);

        AutoCompleteTextView company = host.findViewById(R.id.trade_unions_member_company_edt);
        // Typing part of a company name starts the suggestion lookup; the adapter stays null until
        // the answer arrives.
        company.setText("江城");
        Servers.await(() -> company.getAdapter() != null);
        assertEquals(3, company.getAdapter().getCount());
        // Suggestion 1 of the three is copied into the field as the chosen company, and it is the
        // name later shown on the status layout.
        company.setText(company.getAdapter().getItem(1).toString());
        ((EditText) host.findViewById(R.id.trade_unions_member_name_edt)).setText("张三");
        ((EditText) host.findViewById(R.id.trade_unions_member_identify_edt)).setText("420100199202020022");
        ((EditText) host.findViewById(R.id.trade_unions_member_phonenum_edt)).setText("13900000001");
        // The name, identity number and phone fields are all set before this tap.
        host.findViewById(R.id.trade_unions_member_apply_btn).performClick();

        // Success is read from the second layout turning visible rather than from a toast.
        Servers.await(() -> host.findViewById(R.id.trade_unions_member_linearlayout1).getVisibility() == View.VISIBLE);
        assertEquals("江城公交集团", ((TextView) host.findViewById(R.id.trade_unions_member_company_txt)).getText().toString());
        // The button on the status layout is expected to show the pending-review label.
        assertEquals("审核中", ((Button) host.findViewById(R.id.trade_unions_member_apply_btn1)).getText().toString());
    }
}
