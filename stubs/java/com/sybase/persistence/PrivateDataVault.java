// Stand-in for the Sybase SDK's PrivateDataVault: a passcode-protected store kept in
// PrivateVaultDatabase. Each vault has a random AES data key, itself sealed (AES-GCM) under a key
// derived by PBKDF2 from the passcode (or a built-in default) plus salt; values are sealed under
// the data key, which is held in memory only while the vault is unlocked.
package com.sybase.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PrivateDataVault extends DataVault {
    private static final String DEFAULT_PASSWORD = "com.sybase.persistence.PrivateDataVault.default";
    private static final String SALT = "dv_salt", KEY = "dv_key", DEFAULT = "dv_default",
            POLICY = "dv_policy", TIMEOUT = "dv_timeout", RETRIES = "dv_retries";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Context appContext;

    private final String id;
    private SecretKey dataKey; // null while locked
    private String password;   // the passcode while unlocked; null is the default one
    private long lastUse;

    private PrivateDataVault(String id) {
        this.id = id;
    }

    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        PrivateVaultDatabase.getInstance(appContext);
    }

    public static boolean vaultExists(String id) {
        return id != null && read(id, KEY, 1) != null;
    }

    public static PrivateDataVault getVault(String id) {
        if (!vaultExists(id)) throw new DataVaultException("Vault doesn't exist!", 3);
        return new PrivateDataVault(id);
    }

    public static PrivateDataVault createVault(String id, String pw, String salt) {
        if (id == null) throw new DataVaultException("Vault id is null!", 4);
        if (vaultExists(id)) throw new DataVaultException("Vault already exists!", 1);
        byte[] s = new byte[16];
        RANDOM.nextBytes(s);
        write(id, SALT, 1, s);
        PrivateDataVault v = new PrivateDataVault(id);
        try {
            KeyGenerator gen = KeyGenerator.getInstance("AES");
            gen.init(256);
            v.sealKey(gen.generateKey(), pw, salt);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    public static void deleteVault(String id) {
        db().delete(PrivateVaultDatabase.TABLE_DATA_VAULT, "vault_id=?", new String[]{id});
    }

    public synchronized void unlock(String pw, String salt) {
        byte[] sealed = read(id, KEY, 1);
        if (sealed == null) throw new DataVaultException("Vault doesn't exist!", 3);
        try {
            dataKey = new SecretKeySpec(open(derive(pw, salt), sealed), "AES");
        } catch (AEADBadTagException e) {
            int retries = Integer.parseInt(config(RETRIES, "0")) + 1;
            int limit = getPasswordPolicy().getRetryLimit();
            if (limit > 0 && retries >= limit) {
                deleteVault(id);
                throw new DataVaultException("Invalid passcode, retry limit reached: vault deleted", 5);
            }
            setConfig(RETRIES, String.valueOf(retries));
            throw new DataVaultException("Invalid passcode", 5);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        password = pw;
        lastUse = System.currentTimeMillis();
        setConfig(RETRIES, "0");
    }

    public synchronized void lock() {
        dataKey = null;
        password = null;
    }

    public synchronized boolean isLocked() {
        int timeout = getLockTimeout();
        if (dataKey != null && timeout > 0 && System.currentTimeMillis() - lastUse > timeout * 1000L) {
            lock();
        }
        return dataKey == null;
    }

    public synchronized void setValue(String key, byte[] value) {
        if (key == null) throw new DataVaultException("Invalid key (null)!", 4);
        if (value == null) {
            deleteValue(key);
            return;
        }
        try {
            write(id, key, 0, seal(unlockedKey(), value));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized byte[] getValue(String key) {
        if (key == null) throw new DataVaultException("Invalid key (null)!", 4);
        SecretKey k = unlockedKey();
        byte[] sealed = read(id, key, 0);
        try {
            return sealed == null ? null : open(k, sealed);
        } catch (GeneralSecurityException e) {
            throw new DataVaultException("Unsupported format!", 2);
        }
    }

    public void setString(String key, String value) {
        setValue(key, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getString(String key) {
        byte[] v = getValue(key);
        return v == null ? null : new String(v, StandardCharsets.UTF_8);
    }

    public synchronized void deleteValue(String key) {
        unlockedKey();
        db().delete(PrivateVaultDatabase.TABLE_DATA_VAULT, "vault_id=? and item_key=? and is_config=0",
                new String[]{id, key});
    }

    /** Works locked or unlocked; the vault keeps its lock state. */
    public synchronized void changePassword(String oldPw, String oldSalt, String newPw, String newSalt) {
        getPasswordPolicy().check(newPw);
        boolean wasLocked = isLocked();
        unlock(oldPw, oldSalt);
        sealKey(dataKey, newPw, newSalt);
        if (wasLocked) lock();
    }

    public synchronized void changePassword(String newPw, String newSalt) {
        SecretKey k = unlockedKey();
        getPasswordPolicy().check(newPw);
        sealKey(k, newPw, newSalt);
    }

    public boolean isDefaultPasswordUsed() {
        return "1".equals(config(DEFAULT, "1"));
    }

    public int getLockTimeout() {
        return Integer.parseInt(config(TIMEOUT, "0"));
    }

    public void setLockTimeout(int seconds) {
        setConfig(TIMEOUT, String.valueOf(seconds));
    }

    public synchronized void resetLockTimeout() {
        if (!isLocked()) lastUse = System.currentTimeMillis();
    }

    public DVPasswordPolicy getPasswordPolicy() {
        return DVPasswordPolicy.fromConfig(config(POLICY, null));
    }

    /** The current passcode must meet the new policy; its lock timeout becomes the vault's. */
    public synchronized void setPasswordPolicy(DVPasswordPolicy policy) {
        if (policy == null) return;
        unlockedKey();
        policy.check(password);
        setConfig(POLICY, policy.toConfig());
        setLockTimeout(policy.getLockTimeout());
    }

    private SecretKey unlockedKey() {
        if (isLocked()) throw new DataVaultException("Vault is locked!", 8);
        lastUse = System.currentTimeMillis();
        return dataKey;
    }

    private void sealKey(SecretKey k, String pw, String salt) {
        try {
            write(id, KEY, 1, seal(derive(pw, salt), k.getEncoded()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        setConfig(DEFAULT, pw == null ? "1" : "0");
        password = dataKey != null ? pw : null;
    }

    private SecretKey derive(String pw, String salt) throws GeneralSecurityException {
        String secret = (pw == null ? DEFAULT_PASSWORD : pw) + "\n" + (salt == null ? "" : salt);
        PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), read(id, SALT, 1), 10000, 256);
        byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        spec.clearPassword();
        return new SecretKeySpec(k, "AES");
    }

    private static byte[] seal(SecretKey k, byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, k, new GCMParameterSpec(128, iv));
        byte[] body = c.doFinal(data);
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    private static byte[] open(SecretKey k, byte[] sealed) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, k, new GCMParameterSpec(128, sealed, 0, 12));
        return c.doFinal(sealed, 12, sealed.length - 12);
    }

    private String config(String key, String dflt) {
        byte[] v = read(id, key, 1);
        return v == null ? dflt : new String(v, StandardCharsets.UTF_8);
    }

    private void setConfig(String key, String value) {
        write(id, key, 1, value.getBytes(StandardCharsets.UTF_8));
    }

    private static SQLiteDatabase db() {
        return PrivateVaultDatabase.getInstance(appContext).getDb();
    }

    private static byte[] read(String id, String key, int config) {
        Cursor c = db().query(PrivateVaultDatabase.TABLE_DATA_VAULT, new String[]{"item_value"},
                "vault_id=? and item_key=? and is_config=?", new String[]{id, key, String.valueOf(config)},
                null, null, null);
        try {
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    private static void write(String id, String key, int config, byte[] value) {
        ContentValues cv = new ContentValues();
        cv.put("vault_id", id);
        cv.put("item_key", key);
        cv.put("is_config", config);
        cv.put("item_value", value);
        db().insertWithOnConflict(PrivateVaultDatabase.TABLE_DATA_VAULT, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
