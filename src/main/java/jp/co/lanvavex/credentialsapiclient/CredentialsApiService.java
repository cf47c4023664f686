/*
 * Defines the contract for loading and saving a single identifier-plus-password credential from an
 * Activity. Callers forward the Activity's onCreate, onSaveInstanceState and onActivityResult,
 * call connect and disconnect, and receive results through listener callbacks instead of return
 * values. The credential travels as an immutable value pair in both directions.
 */
package jp.co.lanvavex.credentialsapiclient;

import android.content.Intent;
import android.os.Bundle;

public interface CredentialsApiService {
    void onCreate(Bundle savedInstanceState);

    void connect();

    void disconnect();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void requestCredentials(RequestCredentialsListener requestCredentialsListener);

    void saveCredential(MailAddressOrPhoneNumberCredential mailAddressOrPhoneNumberCredential, SaveCredentialsListener saveCredentialsListener);

    /**
     * In DefaultCredentialsApiService, the race listener is called instead of the request listener
     * when a credential chooser is already open.
     */
    void requestCredentials(RequestCredentialsListener requestCredentialsListener, RaceConditionListener raceConditionListener);

    /**
     * In DefaultCredentialsApiService, the race listener is called and nothing is saved while an
     * earlier save has not finished.
     */
    void saveCredential(MailAddressOrPhoneNumberCredential mailAddressOrPhoneNumberCredential, SaveCredentialsListener saveCredentialsListener, RaceConditionListener raceConditionListener);

    interface RequestCredentialsListener {
        void onSuccess(MailAddressOrPhoneNumberCredential mailAddressOrPhoneNumberCredential);

        void onFailed();
    }

    interface SaveCredentialsListener {
        void onSuccess();

        void onFailed();
    }

    interface RaceConditionListener {
        void onRaceCondition();
    }

    /**
     * DefaultCredentialsApiService calls this when the connection fails with
     * SERVICE_VERSION_UPDATE_REQUIRED.
     */
    interface ServiceVersionUpdateRequiredListener {
        void onServiceVersionUpdateRequired();
    }

    /**
     * Either value may be null; the save path rejects a null value with onFailed, while the load
     * path fills both from the stored credential.
     */
    class MailAddressOrPhoneNumberCredential {
        private final String mailAddressOrPhoneNumber;
        private final String password;

        public MailAddressOrPhoneNumberCredential(String mailAddressOrPhoneNumber, String password) {
            this.mailAddressOrPhoneNumber = mailAddressOrPhoneNumber;
            this.password = password;
        }

        public String getMailAddressOrPhoneNumber() {
            return mailAddressOrPhoneNumber;
        }

        public String getPassword() {
            return password;
        }
    }
}
