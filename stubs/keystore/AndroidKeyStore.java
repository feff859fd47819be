// Stand-in for the phone's Android Keystore (hardware key store, not in Robolectric): a JCA provider named "AndroidKeyStore"
// with only what FlashUtilsKt.getAttestationChain calls. The phone's side installs it (AppConsole, the tests' setup).
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Registers a KeyStore and an EC KeyPairGenerator under the name AndroidKeyStore, sharing the
 * chains map. The generator writes a chain per alias, and the store reads or deletes it. Unlike
 * the phone's keystore, keys live only in this provider object's memory.
 */
public final class AndroidKeyStore extends Provider {
    /** Android's key attestation extension; its KeyDescription holds the attestation challenge as its fifth field. */
    private static final ASN1ObjectIdentifier KEY_DESCRIPTION = new ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.1.17");
    /** Alias → the certificate chain of the key made under it. */
    private final Map<String, Certificate[]> chains = new ConcurrentHashMap<>();

    public AndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "stand-in for the phone's Android Keystore");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "EC", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
    }

    private final class Store extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // The phone's store is always there; nothing to read.
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return chains.get(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            chains.remove(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            // Every store operation below throws, where Android's keystore answers them, so keys
            // cannot be read back.
            throw new UnsupportedOperationException();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Enumeration<String> engineAliases() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int engineSize() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }

    /** Makes an EC key as its KeyGenParameterSpec asks and keeps it under the spec's alias with a self-signed certificate that carries the attestation challenge. */
    private final class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            }
            this.spec = (KeyGenParameterSpec) params;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
                ec.initialize(this.spec.getAlgorithmParameterSpec());
                KeyPair pair = ec.generateKeyPair();
                // Unlike real attestation, every KeyDescription field here is fixed except the
                // challenge taken from the spec. The unique ID and both authorization lists are
                // empty.
                ASN1Encodable[] description = {new ASN1Integer(3), new ASN1Enumerated(0), new ASN1Integer(4), new ASN1Enumerated(0),
                        new DEROctetString(this.spec.getAttestationChallenge()), new DEROctetString(new byte[0]), new DERSequence(), new DERSequence()};
                X500Name subject = new X500Name("CN=" + this.spec.getKeystoreAlias());
                long now = System.currentTimeMillis();
                JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now), new Date(now - 60000L),
                        new Date(now + 365L * 86400000L), subject, pair.getPublic());
                builder.addExtension(KEY_DESCRIPTION, false, new DERSequence(description));
                Certificate certificate = new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())));
                // The chain holds only this self-signed certificate, where the phone gives a chain
                // up to a root. A later key under the same alias replaces it.
                chains.put(this.spec.getKeystoreAlias(), new Certificate[]{certificate});
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
