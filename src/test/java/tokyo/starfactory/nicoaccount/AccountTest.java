/*
 * Account is used as a static facade over a credentials flow for one activity. start asks for the
 * saved credential and save stores one. Answers appear in isRequest, isCredentials and isSave only
 * after the main looper runs, and getMailAddress and getPassword read the returned pair.
 * Account.destroy runs after every test because all these calls are static.
 */
package tokyo.starfactory.nicoaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvovex.earth.UnityHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void destroy() {
        Account.destroy();
    }

    @Test
    public void startAnswersTheSavedCredentialOrAFailure() {
        Account.create(UnityHost.launch(null).get());

        Account.start();
        // Flags stay false until the looper delivers the answer; nothing is saved yet, so
        // credentials stay false.
        assertFalse(Account.isRequest());
        ShadowLooper.idleMainLooper();
        assertTrue(Account.isRequest());
        assertFalse(Account.isCredentials());

        Account.save("player@example.com", "secret");
        assertFalse(Account.isSave());
        ShadowLooper.idleMainLooper();
        assertTrue(Account.isSave());
        assertTrue(Account.isCredentials());

        Account.stop();
        Account.start();
        // After stop, a new start resets both flags until the answer carrying the saved pair
        // arrives.
        assertFalse(Account.isRequest());
        assertFalse(Account.isCredentials());
        ShadowLooper.idleMainLooper();
        assertTrue(Account.isRequest());
        assertTrue(Account.isCredentials());
        assertEquals("player@example.com", Account.getMailAddress());
        assertEquals("secret", Account.getPassword());
    }

    @Test
    public void emptyIdOrPasswordSavesNothing() {
        Account.create(UnityHost.launch(null).get());
        Account.start();
        ShadowLooper.idleMainLooper();

        // An empty id or password is not saved and isSave stays false, so a later start finds no
        // credentials.
        Account.save("", "secret");
        Account.save("player@example.com", "");
        ShadowLooper.idleMainLooper();
        assertFalse(Account.isSave());

        Account.start();
        ShadowLooper.idleMainLooper();
        assertFalse(Account.isCredentials());
    }
}
