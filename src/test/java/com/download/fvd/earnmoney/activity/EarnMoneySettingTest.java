/*
 * Tests the e-mail verification screen that the earn screen's Redeem button opens, through the
 * submitEmail helper of EarnMoneyTest. A good address is confirmed by the server: the server
 * stores it lower-cased against the device id, while preferences keep it as typed. A malformed
 * address is turned down locally with a toast and never sent. An address that another device
 * already verified is refused, and nothing is stored.
 */
package com.download.fvd.earnmoney.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.StandIns;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.download.fvd.earnmoney.activity.EarnMoneyTest.lastToast;
import static com.download.fvd.earnmoney.activity.EarnMoneyTest.openEarnScreen;
import static com.download.fvd.earnmoney.activity.EarnMoneyTest.submitEmail;
import static com.download.fvd.earnmoney.activity.EarnMoneyTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** E5: the e-mail verification ("Redeem") reached from the earn screen. */
@RunWith(RobolectricTestRunner.class)
public class EarnMoneySettingTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        EarnMoneyTest.coinSound();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The texts that a view and the views inside it show. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is neither a TextView nor
        // a ViewGroup contributes an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void e5_emailIsVerifiedByTheServer() throws Exception {
        EarnMoneyActivity earn = openEarnScreen().get();
        EarnMoneySetting setting = submitEmail(earn, "User@Mail.example");
        // the banner shows no error of the ads library about the app's manifest
        assertEquals("", texts(setting.findViewById(R.id.adView)));
        // Verification answers asynchronously; the success toast marks that the answer has been
        // handled.
        StandIns.await(toastIs(earn.getString(R.string.email_verif_sucess)));
        // The server keys the address in lower case and maps it to the id this device sent, while
        // the app keeps the mixed case the user typed.
        assertEquals("0123456789abcdef", server.backend().verifiedEmails().get("user@mail.example"));
        assertEquals("User@Mail.example", new Sharepref(earn).getEarnPointEamilVerification());
    }

    @Test
    public void invalidOrRefusedEmailIsNotStored() throws Exception {
        EarnMoneyActivity earn = openEarnScreen().get();
        submitEmail(earn, "not-an-email");
        assertEquals(earn.getString(R.string.invalid_email), lastToast());
        // No request path names the endpoint, so the malformed address was stopped before any
        // network call.
        assertFalse(server.requests().toString().contains("email_verification"));

        // an address that another device verified is refused
        new URL(server.baseUrl() + "/backend/api/email_verification?email_id=taken@mail.example&device_id=other")
                .openStream().close();
        // The direct request above registers the address for device "other" first; once the
        // progress dialog closes, the refusal has been handled and the stored address stays empty.
        final EarnMoneySetting setting = submitEmail(earn, "taken@mail.example");
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !setting.progressDialog.isShowing();
            }
        });
        assertEquals("", new Sharepref(earn).getEarnPointEamilVerification());
        assertEquals("other", server.backend().verifiedEmails().get("taken@mail.example"));
    }
}
