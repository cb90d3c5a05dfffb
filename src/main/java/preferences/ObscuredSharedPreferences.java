/*
 * Wraps a SharedPreferences file so that writes go through Editor.putString and reads go through
 * getString. putString encrypts each value and Base64-encodes it, and getString reverses both
 * steps. Both paths share crypt and the one key built in the constructor. Instances come only from
 * getPrefs, because the constructor is private. Any cipher or digest failure comes out as an
 * IllegalStateException rather than a checked exception.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps string values in the platform's SharedPreferences of the given name and mode, obscured
 * with AES under a key drawn from the app's package name, so the file holds no value as plain
 * text. Keys are stored as given.
 */
public class ObscuredSharedPreferences
{
    private final SharedPreferences delegate;
    private final SecretKeySpec key;

    private ObscuredSharedPreferences(Context context, SharedPreferences delegate)
    {
        this.delegate = delegate;
        try
        {
            // The key is the first 16 bytes of the SHA-256 digest of the package name, which makes
            // a 128-bit AES key. It is the same on every run, so values written in an earlier run
            // still decrypt.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static ObscuredSharedPreferences getPrefs(Context context, String name, int mode)
    {
        return new ObscuredSharedPreferences(context, context.getSharedPreferences(name, mode));
    }

    /**
     * Returns defValue when the key has never been written.
     */
    public String getString(String key, String defValue)
    {
        // Reads with a null default so that an absent key can be told apart from a stored value. A
        // stored value is the Base64 text that Editor.putString produced.
        String value = delegate.getString(key, null);
        return value == null ? defValue : new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public Editor edit()
    {
        return new Editor(delegate.edit());
    }

    private byte[] crypt(int mode, byte[] input)
    {
        try
        {
            // A new Cipher on each call, initialised for the requested direction, so encryption
            // and decryption never share cipher state.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(input);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An inner class rather than a static one, so putString can reach the outer instance's crypt
     * and key.
     */
    public class Editor
    {
        private final SharedPreferences.Editor delegate;

        private Editor(SharedPreferences.Editor delegate)
        {
            this.delegate = delegate;
        }

        public Editor putString(String key, String value)
        {
            // The value becomes UTF-8 bytes, is encrypted, then is Base64-encoded without line
            // breaks, matching the NO_WRAP decode in getString. A null value throws here when
            // getBytes is called.
            delegate.putString(key, Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
            return this;
        }

        /**
         * Nothing reaches the file until commit, which returns the delegate's synchronous result.
         */
        public boolean commit()
        {
            return delegate.commit();
        }
    }
}
