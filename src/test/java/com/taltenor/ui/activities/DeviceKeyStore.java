/*
 * Registers a security provider named "AndroidKeyStore" so host-run tests can use that name. The
 * provider offers an "EC" KeyPairGenerator and an "AndroidKeyStore" KeyStore, both backed by the
 * one static map KEYS. Generator reads the alias from a KeyGenParameterSpec and makes a 256-bit EC
 * pair through the host's own EC generator. It then records that pair under the alias, and Store
 * answers alias lookups from the same map. install() must run before anything asks for the
 * provider, and KEYS is static, so pairs stay between calls until engineDeleteEntry removes them.
 */
package com.taltenor.ui.activities;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's "AndroidKeyStore", which every device has and the host does not: EC key pairs made
 * for an alias, and their private keys read back by that alias (kept in memory).
 */
final class DeviceKeyStore extends Provider {
    /**
     * Shared by every Generator and Store instance, and not cleared by install(). Generating twice
     * for one alias replaces the earlier pair.
     */
    static final Map<String, KeyPair> KEYS = new HashMap<>();

    private DeviceKeyStore() {
        super("AndroidKeyStore", 1.0, "the device's key store");
        // The JCA creates these classes by reflection from the names given here, which is why both
        // are public static classes with a no-argument constructor.
        put("KeyPairGenerator.EC", Generator.class.getName());
        put("KeyStore.AndroidKeyStore", Store.class.getName());
    }

    static void install() {
        // Security.addProvider returns -1 and changes nothing when a provider of that name is
        // already present, so the old one is removed first. A repeated install() therefore leaves
        // exactly one registration.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new DeviceKeyStore());
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        /**
         * Does nothing: generateKeyPair always makes a 256-bit key, and the alias keeps whatever
         * the spec overload last set, which is null if that overload never ran.
         */
        @Override public void initialize(int keySize, SecureRandom random) {
        }

        @Override public void initialize(AlgorithmParameterSpec spec, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted; any other spec type fails this cast.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        @Override public KeyPair generateKeyPair() {
            try {
                // Resolved across the installed providers in preference order. addProvider placed
                // this provider last, so a host provider offering EC is found ahead of it.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(256);
                KeyPair pair = generator.generateKeyPair();
                KEYS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                // generateKeyPair can declare no checked exceptions, so a failure from the host
                // generator is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * Gives only the private half of the pair, ignores the password, and returns null for an
         * alias that was never generated.
         */
        @Override public Key engineGetKey(String alias, char[] password) {
            return KEYS.containsKey(alias) ? KEYS.get(alias).getPrivate() : null;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Entries are never stored from outside: only Generator.generateKeyPair adds to KEYS.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        /**
         * KeyStore refuses use until load has been called, so load is a no-op that leaves KEYS
         * untouched.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
