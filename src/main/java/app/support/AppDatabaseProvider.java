/*
 * Collects unrelated helpers and callbacks behind one class, with the int type field choosing
 * which component createComponent builds. The static helpers turn HTTP protocol lists into names
 * or length-prefixed bytes, decode hex, and wrap UTF-8 strings as ByteData. buildDatabase creates
 * the Database implementation by reflection, checks its auto-migration specs and type converters
 * against the settings, and sets its executors. getDatabase caches that result in
 * Database.instanceRef as a SoftReference and rebuilds it once the reference is cleared. The other
 * members update a CardView's shadow padding, log profile install results, and return fixed view
 * models or key generators.
 */
package app.support;

import app.camera.CameraConfig;
import app.camera.SessionOptions;
import app.card.RoundBackground;
import app.card.ShadowPadding;
import app.characteristics.CharacteristicsReader;
import app.clock.TimeSource;
import app.collect.CollectionUtils2;
import app.common.CallbackRunner;
import app.component.ComponentCreator;
import app.component.ComponentLookup;
import app.component.DatabaseSettings;
import app.crypto.EngineSource;
import app.data.MigrationList;
import app.device.CameraHost;
import app.event.EventRelay;
import app.event.EventSink;
import app.event.EventSource;
import app.exec.TaskExecutors;
import app.extras.ModelExtras;
import app.hex.HexDigits;
import app.io.ByteData;
import app.io.DataBuffer;
import app.main.AppScope;
import app.migration.SchemaMigration;
import app.model.CachedResource;
import app.net.HttpProtocol;
import app.profile.ResultCallback;
import app.registry.MigrationRegistry;
import app.runner.LockedSet;
import app.runner.NameFormat;
import app.runner.PreviewCallback;
import app.sql.OpenHelperFactory;
import app.store.SubscribeUrlStore;
import app.sync.SyncClient;
import app.sync.SyncConfig;
import app.text.CharsetHolder;
import app.util.AutoClosingOpenHelper;
import app.util.BaseDatabase;
import app.util.CopyOpenHelper;
import app.util.TransactionQueue;
import app.watch.StoreWatcher;
import viewmodel.StoreViewModel;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.O_2;
import androidx.lifecycle.Q_2;

import com.github.kr328.clash.service.data.Database;

import java.io.EOFException;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances built with the int constructor keep the given type; the camera constructor always sets
 * type to 16, so createComponent on those instances takes its default branch.
 */
public class AppDatabaseProvider implements Q_2, TimeSource, ResultCallback, ComponentCreator, EngineSource {
    public final int type;

    public AppDatabaseProvider(int i) {
        this.type = i;
    }

    /**
     * Two passes keep the input order: the first drops every HTTP_1_0 entry and the second maps
     * the rest to their protocolName, so a list of HTTP_1_0 followed by one other protocol yields
     * a single name.
     */
    public static ArrayList toProtocolNames(List list) {
        ArrayList filtered = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (((HttpProtocol) next) != HttpProtocol.HTTP_1_0) {
                filtered.add(next);
            }
        }
        ArrayList names = new ArrayList(CollectionUtils2.sizeOrDefault(filtered, 10));
        Iterator filteredIt = filtered.iterator();
        while (filteredIt.hasNext()) {
            names.add(((HttpProtocol) filteredIt.next()).protocolName);
        }
        return names;
    }

    /**
     * Each name is written as one byte holding str.length(), then its characters as UTF-8, with no
     * separators. A two-char name "ab" gives the bytes 2, 'a', 'b'. The whole buffer is then read
     * back as one array.
     */
    public static byte[] encodeProtocols(List list) throws EOFException {
        DataBuffer buffer = new DataBuffer();
        for (String str : (ArrayList<String>) toProtocolNames(list)) {
            buffer.writeByte(str.length());
            buffer.writeUtf8(0, str.length(), str);
        }
        return buffer.readBytes(buffer.size);
    }

    /**
     * Odd lengths are rejected before any decoding; an empty string yields an empty ByteData.
     */
    public static ByteData decodeHex(String str) {
        if (str.length() % 2 != 0) {
            throw new IllegalArgumentException("Unexpected hex string: ".concat(str).toString());
        }
        int length = str.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first char of each pair is the high nibble and the second the low one: if
            // HexDigits.decode gives 1 and 15, the byte is (1 << 4) + 15 = 31.
            bytes[i] = (byte) ((HexDigits.decode(str.charAt(pos)) << 4) + HexDigits.decode(str.charAt(pos + 1)));
        }
        return new ByteData(bytes);
    }

    public static ByteData encodeUtf8(String str) {
        // The source string is stored in utf8 next to the encoded bytes.
        ByteData byteData = new ByteData(str.getBytes(CharsetHolder.UTF_8));
        byteData.utf8 = str;
        return byteData;
    }

    public static boolean isDalvik() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    /**
     * Throws IllegalArgumentException when the application context is null. Otherwise it runs
     * these steps in order: create the open helper, match auto-migration specs, require that
     * getAutoMigrations() is empty, set write-ahead logging and executors, then match type
     * converters.
     */
    public static Database buildDatabase(Application application) {
        ActivityManager activityManager;
        Context applicationContext = application.getApplicationContext();
        MigrationRegistry registry = new MigrationRegistry();
        registry.migrations = new HashMap();
        boolean z = false;
        SchemaMigration[] allMigrations = MigrationList.ALL;
        SchemaMigration[] migrations = Arrays.copyOf(allMigrations, 0);
        new HashSet();
        if (migrations.length > 0) {
            throw null;
        } else if (migrations.length > 0) {
            throw null;
        } else if (applicationContext != null) {
            OpenHelperFactory factory = new OpenHelperFactory();
            boolean highRam = false;
            // highRam stays false when the activity service is unavailable, and also on low-RAM
            // devices.
            if ((activityManager = (ActivityManager) applicationContext.getSystemService("activity")) != null) {
                highRam = !activityManager.isLowRamDevice();
            }
            // The mode argument is 3 on devices that are not low-RAM and 2 otherwise. Write-ahead
            // logging below is enabled only when settings.journalMode equals 3.
            DatabaseSettings settings = new DatabaseSettings(applicationContext, factory, registry, highRam ? 3 : 2);
            String name = Database.class.getPackage().getName();
            String canonicalName = Database.class.getCanonicalName();
            // Strips the package prefix and its dot. For package p and canonical name
            // p.Outer.Inner this leaves Outer.Inner, which becomes Outer_Inner_Impl and is loaded
            // as p.Outer_Inner_Impl.
            if (!name.isEmpty()) {
                canonicalName = canonicalName.substring(name.length() + 1);
            }
            // The implementation is generated next to Database as <Name>_Impl
            String implName = canonicalName.replace('.', '_') + "_Impl";
            Object newInstance;
            try {
                // Passing true runs the class's static initializer while loading. Each of the
                // three reflective failures is rethrown as a RuntimeException naming the Database
                // class.
                newInstance = Class.forName(name.isEmpty() ? implName : name + "." + implName, true, Database.class.getClassLoader()).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("cannot find implementation for " + Database.class.getCanonicalName() + ". " + implName + " does not exist");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(NameFormat.appendCanonicalName(Database.class, new StringBuilder("Cannot access the constructor")));
            } catch (InstantiationException e) {
                throw new RuntimeException(NameFormat.appendCanonicalName(Database.class, new StringBuilder("Failed to create an instance of ")));
            }
            BaseDatabase database = (BaseDatabase) newInstance;
            // The open helper must be built from the settings before it is unwrapped and before
            // write-ahead logging is configured on it.
            database.openHelper = database.createOpenHelper(settings);
            Set requiredSpecs = database.getRequiredAutoMigrationSpecs();
            BitSet bitSet = new BitSet();
            Iterator it = requiredSpecs.iterator();
            // Every class that getRequiredAutoMigrationSpecs() reports must match a supplied spec.
            // The search runs from the end of the list, so the last assignable spec wins, and its
            // index is marked in bitSet.
            while (true) {
                boolean hasNext = it.hasNext();
                List list = (List) settings.autoMigrationSpecs;
                HashMap hashMap = database.autoMigrationSpecs;
                if (!hasNext) {
                    // Once all required specs are matched, any supplied spec whose index was never
                    // marked is rejected. Passing extra specs fails just as missing ones do.
                    int index = list.size() - 1;
                    while (true) {
                        if (index < 0) {
                            break;
                        } else if (!bitSet.get(index)) {
                            throw new IllegalArgumentException("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.");
                        } else {
                            index--;
                        }
                    }
                    // Construction continues only when getAutoMigrations() yields no entries.
                    Iterator autoMigrations = database.getAutoMigrations().iterator();
                    if (autoMigrations.hasNext()) {
                        if (autoMigrations.next() == null) {
                            Collections.unmodifiableMap(((MigrationRegistry) settings.migrationRegistry).migrations);
                            throw null;
                        }
                        throw new ClassCastException();
                    } else {
                        CopyOpenHelper copyOpenHelper = (CopyOpenHelper) BaseDatabase.unwrapOpenHelper(CopyOpenHelper.class, database.openHelper);
                        AutoClosingOpenHelper autoClosingOpenHelper = (AutoClosingOpenHelper) BaseDatabase.unwrapOpenHelper(AutoClosingOpenHelper.class, database.openHelper);
                        if (settings.journalMode == 3) {
                            z = true;
                        }
                        database.openHelper.setWriteAheadLoggingEnabled(z);
                        // Queries run on the shared IO executor, while transactions get a new
                        // TransactionQueue for each database built.
                        database.queryExecutor = TaskExecutors.IO_EXECUTOR;
                        database.transactionExecutor = new TransactionQueue();
                        Map requiredConverters = database.getRequiredTypeConverters();
                        BitSet bitSet2 = new BitSet();
                        List converters = (List) settings.typeConverters;
                        // For each owner class, each required converter class is searched from the
                        // last supplied converter backwards. With converters [A, B] where both are
                        // assignable, index 1 (B) is chosen and marked. A class with no match
                        // throws.
                        for (Map.Entry entry : (Set<Map.Entry>) requiredConverters.entrySet()) {
                            Class ownerClass = (Class) entry.getKey();
                            for (Class converterClass : (List<Class>) entry.getValue()) {
                                int converterIndex = converters.size() - 1;
                                while (true) {
                                    if (converterIndex < 0) {
                                        converterIndex = -1;
                                        break;
                                    } else if (converterClass.isAssignableFrom(converters.get(converterIndex).getClass())) {
                                        bitSet2.set(converterIndex);
                                        break;
                                    } else {
                                        converterIndex--;
                                    }
                                }
                                if (converterIndex < 0) {
                                    throw new IllegalArgumentException("A required type converter (" + converterClass + ") for " + ownerClass.getCanonicalName() + " is missing in the database configuration.");
                                }
                                database.typeConverters.put(converterClass, converters.get(converterIndex));
                            }
                        }
                        // Every supplied converter must have been claimed by some required class,
                        // otherwise the build fails here.
                        for (int i = converters.size() - 1; i >= 0; i--) {
                            if (!bitSet2.get(i)) {
                                Object converter = converters.get(i);
                                throw new IllegalArgumentException("Unexpected type converter " + converter + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.");
                            }
                        }
                        return (Database) database;
                    }
                } else {
                    Class specClass = (Class) it.next();
                    int specIndex = list.size() - 1;
                    while (true) {
                        if (specIndex < 0) {
                            specIndex = -1;
                            break;
                        } else if (specClass.isAssignableFrom(list.get(specIndex).getClass())) {
                            bitSet.set(specIndex);
                            break;
                        } else {
                            specIndex--;
                        }
                    }
                    if (specIndex < 0) {
                        throw new IllegalArgumentException("A required auto migration spec (" + specClass.getCanonicalName() + ") is missing in the database configuration.");
                    } else if (list.get(specIndex) != null) {
                        throw new ClassCastException();
                    } else {
                        hashMap.put(specClass, null);
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
    }

    // Bit 4 of mask leaves the index argument at its default (null).
    public static CachedResource newResource(Object value, Long time, Integer index, int mask) {
        // With mask 5, bit 4 is set and index becomes null; with mask 0 or 1 the given index is
        // kept. The other two constructor arguments are always 3.
        Integer resolvedIndex = (mask & 4) != 0 ? null : index;
        return new CachedResource(value, time, 3, resolvedIndex, 3);
    }

    @Override
    public long currentTime() {
        // Wall-clock milliseconds, which can jump when the system clock is changed.
        return System.currentTimeMillis();
    }

    @Override
    public Object createComponent(ComponentLookup lookup) {
        // Type 8 builds an EventRelay from a provider of EventSink rather than an instance. Every
        // other type builds a SyncClient from the SyncConfig, EventRelay and EventSource found
        // through the lookup.
        switch (type) {
            case 8:
                return new EventRelay(lookup.getProvider(EventSink.class));
            default:
                return new SyncClient((SyncConfig) lookup.get(SyncConfig.class), (EventRelay) lookup.get(EventRelay.class), (EventSource) lookup.get(EventSource.class));
        }
    }

    @Override
    public Object createKeyPairGenerator(String str, Provider provider) throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator;
        // A null provider lets KeyPairGenerator choose the first installed provider that supports
        // the algorithm. A NoSuchAlgorithmException from either call reaches the caller.
        if (provider == null) {
            keyPairGenerator = KeyPairGenerator.getInstance(str);
        } else {
            keyPairGenerator = KeyPairGenerator.getInstance(str, provider);
        }
        return keyPairGenerator;
    }

    /**
     * Because the method is synchronized on this provider, two calls through it cannot both find
     * the reference empty and build twice. After the SoftReference is cleared under memory
     * pressure, the next call builds a new Database and stores a new reference.
     */
    public synchronized Database getDatabase() {
        Database database;
        Database result;
        database = (Database) Database.instanceRef.get();
        if (database == null) {
            result = buildDatabase(AppScope.getApplication());
            Database.instanceRef = new SoftReference(result);
        } else {
            result = database;
        }
        return result;
    }

    @Override
    public O_2 i(Class cls) {
        return new StoreViewModel();
    }

    public void updateCardElevation(LockedSet lockedSet, float elevation) {
        RoundBackground drawable = (RoundBackground) ((Drawable) lockedSet.background);
        CardView cardView = (CardView) lockedSet.cardView;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        // The drawable is changed, its bounds recomputed and a redraw requested only when the
        // elevation or either CardView flag differs from what it already holds. Repeated calls
        // with the same values do nothing here.
        if (elevation != drawable.padding || drawable.insetForPadding != useCompatPadding || drawable.insetForRadius != preventCornerOverlap) {
            drawable.padding = elevation;
            drawable.insetForPadding = useCompatPadding;
            drawable.insetForRadius = preventCornerOverlap;
            drawable.updateBounds(null);
            drawable.invalidateSelf();
        }
        // Without compat padding, the shadow padding is cleared to zero on all four sides.
        if (!cardView.getUseCompatPadding()) {
            lockedSet.setShadowPadding(0, 0, 0, 0);
            return;
        }
        RoundBackground currentDrawable = (RoundBackground) ((Drawable) lockedSet.background);
        float padding = currentDrawable.padding;
        float radius = currentDrawable.radius;
        // Shadow sizes are rounded up to whole pixels, so 4.2 becomes 5. Left and right share the
        // horizontal value, and top and bottom share the vertical one.
        int horizontalPadding = (int) Math.ceil((double) ShadowPadding.horizontal(padding, radius, cardView.getPreventCornerOverlap()));
        int verticalPadding = (int) Math.ceil((double) ShadowPadding.vertical(padding, radius, cardView.getPreventCornerOverlap()));
        lockedSet.setShadowPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    @Override
    public O_2 t0(Class cls, ModelExtras extras) {
        return new StoreViewModel();
    }

    @Override
    public void logProfileInstallResult(int i, Serializable serializable) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        }
    }

    /**
     * Sets type to 16, so createComponent on this instance builds a SyncClient. It then reads the
     * hardware level from the characteristics and runs a PreviewCallback through CallbackRunner
     * during construction.
     */
    public AppDatabaseProvider(CameraHost cameraHost, CharacteristicsReader characteristics, SubscribeUrlStore subscribeUrlStore, SessionOptions sessionOptions, CameraConfig cameraConfig) {
        this.type = 16;
        Integer num = (Integer) characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (num != null) {
            num.intValue();
        }
        new StoreWatcher(subscribeUrlStore);
        CallbackRunner.run(new PreviewCallback(16, characteristics));
    }
}
