/*
 * Keeps the logged-in user's session in its own private preferences file and, on logout, also
 * clears the course file that ShrdPref uses. createLoginSession stores a login flag, the user
 * fields and a salted PBKDF2 form of the password. isLoggedIn reads that flag, and checkLogin
 * sends the user to LoginActivity when it is unset. getUserDetails returns the stored fields as
 * strings, and isPassword checks a typed password against the stored KEY_PWD value by recomputing
 * hashPassword.
 */
package in.branoza.cka.CommonFiles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import in.branoza.cka.HomeActivity;
import in.branoza.cka.LoginActivity;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SessionManagement {

    private static final String PREF_NAME = "UM_CKA_COURSE";
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    SharedPreferences shrdPREF;
    SharedPreferences userPREF;

    SharedPreferences.Editor shrdEditor;
    SharedPreferences.Editor userEditor;

    Context _context;

    ShrdPref sp;

    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_USERID = "UserId";
    public static final String KEY_NAME = "Name";
    public static final String KEY_ROLLNO = "RollNo";
    public static final String KEY_PWD = "Password";
    public static final String KEY_KEEP_ME_LOGGED_IN = "KeepMeLoggedIn";

    public SessionManagement(Context context) {

        this._context = context;
        // The second file is the one ShrdPref opens under its PREF_NAME, so this class can also
        // wipe the course progress kept there.
        userPREF = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        shrdPREF = _context.getSharedPreferences(ShrdPref.PREF_NAME, PRIVATE_MODE);
        shrdEditor = shrdPREF.edit();
        userEditor = userPREF.edit();

    }

    public void createLoginSession(int userId, String Name, String RollNo, String Password, Boolean keepMeLoggedIn) {

        userEditor.putBoolean(IS_LOGIN, true);

        userEditor.putInt(KEY_USERID, userId);
        userEditor.putString(KEY_NAME, Name);
        userEditor.putString(KEY_ROLLNO, RollNo);
        // A fresh 16-byte salt per login means the stored string differs between logins even for
        // the same password.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        userEditor.putString(KEY_PWD, hashPassword(Password, salt));

        // The Boolean is unboxed for this comparison, so a null keepMeLoggedIn throws
        // NullPointerException before anything is committed.
        if (keepMeLoggedIn == true)
            userEditor.putString(KEY_KEEP_ME_LOGGED_IN, "Yes");
        else
            userEditor.putString(KEY_KEEP_ME_LOGGED_IN, "No");

        userEditor.commit();
    }

    public void checkLogin() {

        if (!this.isLoggedIn()) {

            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK lets the start work from a Context that is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            _context.startActivity(i);
        }

    }

    public HashMap<String, String> getUserDetails() {

        HashMap<String, String> user = new HashMap<String, String>();

        // With no session the id reads as "0" and name, roll number and password as null.
        user.put(KEY_USERID, String.valueOf(userPREF.getInt(KEY_USERID, 0)));
        user.put(KEY_NAME, userPREF.getString(KEY_NAME, null));
        user.put(KEY_ROLLNO, userPREF.getString(KEY_ROLLNO, null));
        user.put(KEY_PWD, userPREF.getString(KEY_PWD, null));
        user.put(KEY_KEEP_ME_LOGGED_IN, userPREF.getString(KEY_KEEP_ME_LOGGED_IN, "No"));

        return user;
    }

    public void logoutUser() {

        // Clearing removes IS_LOGIN, so isLoggedIn returns false afterwards.
        userEditor.clear();
        userEditor.commit();

        shrdEditor.clear();
        shrdEditor.commit();

        Intent i = new Intent(_context, HomeActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        _context.startActivity(i);

    }

    public boolean isLoggedIn() {
        return userPREF.getBoolean(IS_LOGIN, false);
    }

    public void ExitFromApp() {
    }

    /**
     * The stored form of a password: the salt and the PBKDF2 hash of the password with it, both in
     * Base64, so the password itself is never kept.
     */
    static String hashPassword(String Password, byte[] salt) {
        try {
            // 10000 iterations and a 256-bit key give a 32-byte hash, so the result is 24 Base64
            // characters of salt, a ':', and 44 of hash, 69 in all.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(Password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the password is the one whose stored form (KEY_PWD of getUserDetails) is given. A
     * session stored before passwords were hashed holds the password itself, with no ':'.
     */
    public static boolean isPassword(String Password, String stored) {
        try {
            if (stored != null && !stored.contains(":")) {
                return stored.equals(Password);
            }
            // The salt is read back from the part before the ':' and the hash recomputed with it,
            // so a matching password yields the identical string.
            return stored != null && stored.equals(hashPassword(Password, Base64.decode(stored.split(":")[0], Base64.NO_WRAP)));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

}
