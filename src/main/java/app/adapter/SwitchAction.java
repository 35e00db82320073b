/*
 * Runs one zero-argument action chosen by opcode on payload, which each case casts to its own
 * type. The actions are: launching a node list reload, building a notice action binder or settings
 * objects, querying a FilesProvider, building barcode scanner options from a ScanRequest's
 * formats, finishing the scanner activity, wrapping an array in an iterator, or sending the
 * StartAccessControlList event. Cases with no value of their own return Unit.
 */
package app.adapter;

import app.common.Tasks;

import app.coroutine.Builders;

import app.settings.AccessControlSettings;

import app.functions.UiActionHandler;

import app.background.BaseClashActivity;

import app.notice.NoticeActionBinder;

import app.scanner.ScanRequest;

import app.barcode.FormatMask;

import app.vision.BarcodeOptions;

import app.text.TextFormatter;

import app.descriptor.ReadOnlyIterator;

import app.events.EventSource;

import app.events.EventType;

import app.collections.EmptyList;

import app.collections.ListUtils;

import app.util.Function0Contract;

import com.github.kr328.clash.feature.nodes.NodeSelectionActivity;
import com.github.kr328.clash.feature.notice.NoticesActivity;
import com.github.kr328.clash.feature.order.OrdersActivity;
import com.github.kr328.clash.service.FilesProvider;
import com.google.mlkit.vision.barcode.internal.zzh;

import io.github.g00fy2.quickie.QRScannerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Unit;

public final class SwitchAction implements Function0Contract {
    public final int opcode;
    public final Object payload;

    public SwitchAction(int opcode, Object payload) {
        this.opcode = opcode;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        zzh resultForScanner;
        Object obj = this.payload;
        // A payload of the wrong type for its opcode throws ClassCastException. Every opcode not
        // listed here, including negative ones, reaches default.
        switch (this.opcode) {
            case 0:
                NodeSelectionActivity nodeSelectionActivity = (NodeSelectionActivity) obj;
                // Hands a NodeListReloader for the activity to Builders.launch and returns Unit
                // without waiting for the reload.
                Builders.launch(nodeSelectionActivity, null, new NodeListReloader(nodeSelectionActivity), 3);
                return Unit.INSTANCE;
            case 1:
                NoticesActivity noticesActivity = (NoticesActivity) obj;
                // The notice binder wraps a UiActionHandler of kind 2 built around the same
                // activity.
                UiActionHandler uiActionHandler = new UiActionHandler(2, noticesActivity);
                return new NoticeActionBinder(uiActionHandler);
            case 2:
                return new AccessControlSettings((OrdersActivity) obj);
            case 3:
                return FilesProvider.query$_ProviderSetsKt((FilesProvider) obj);
            case 4:
                return new AccessControlSettings((BaseClashActivity) obj);
            case 5:
                ScanRequest scanRequest = (ScanRequest) obj;
                int[] iArr = scanRequest.formats;
                FormatMask formatMask;
                // Two or more formats are ORed into one mask. For example, formats {1, 2, 16} give
                // bits 1 | 2 | 16 = 19.
                if (iArr.length > 1) {
                    formatMask = new FormatMask();
                    if (iArr.length == 0) {
                        throw new NoSuchElementException("Array is empty.");
                    }
                    int i5 = iArr[0];
                    // length counts the formats after the first, so the list built below holds
                    // formats[1] to formats[n-1]. With exactly two formats, it is a one-element
                    // list holding the last one.
                    int length = iArr.length - 1;
                    if (length < 0) {
                        length = 0;
                    }
                    if (length < 0) {
                        throw new IllegalArgumentException(TextFormatter.concat(length, "Requested element count ", " is less than zero.").toString());
                    }
                    // The remaining formats after the first one
                    List emptyList = EmptyList.INSTANCE;
                    if (length != 0) {
                        int length2 = iArr.length;
                        if (length >= length2) {
                            int length3 = iArr.length;
                            if (length3 != 0) {
                                if (length3 != 1) {
                                    ArrayList arrayList = new ArrayList(iArr.length);
                                    for (int i6 : iArr) {
                                        arrayList.add(Integer.valueOf(i6));
                                    }
                                    emptyList = arrayList;
                                } else {
                                    emptyList = Collections.singletonList(Integer.valueOf(i5));
                                }
                            }
                        } else if (length == 1) {
                            emptyList = Collections.singletonList(Integer.valueOf(iArr[length2 - 1]));
                        } else {
                            ArrayList arrayList2 = new ArrayList(length);
                            int length4 = iArr.length - length;
                            while (length4 < iArr.length) {
                                arrayList2.add(Integer.valueOf(iArr[length4]));
                                length4++;
                            }
                            emptyList = arrayList2;
                        }
                    }
                    int[] intArray = ListUtils.toIntArray(emptyList);
                    int[] copyOf = Arrays.copyOf(intArray, intArray.length);
                    // The mask starts from the first format and ORs in each remaining one, so a
                    // repeated format changes nothing.
                    formatMask.bits = i5;
                    if (copyOf != null) {
                        for (int i7 : copyOf) {
                            formatMask.bits = i7 | formatMask.bits;
                        }
                    }
                } else {
                    formatMask = new FormatMask();
                    // With one format, the mask is that value alone; with an empty array, it is
                    // -1.
                    Integer num = iArr.length == 0 ? null : Integer.valueOf(iArr[0]);
                    formatMask.bits = num != null ? num.intValue() : -1;
                }
                // A failure while getting the scanner result is passed to scanRequest.onError, and
                // this case then returns null instead of throwing.
                try {
                    resultForScanner = Tasks.getResultForScanner(new BarcodeOptions(formatMask.bits));
                } catch (Exception e) {
                    scanRequest.onError.invoke(e);
                    resultForScanner = null;
                }
                return resultForScanner;
            case 6:
                ((QRScannerActivity) obj).finish();
                return Unit.INSTANCE;
            case 7:
                return new ReadOnlyIterator(1, (Object[]) obj);
            default:
                ((EventSource) obj).requests.send(EventType.StartAccessControlList);
                return Unit.INSTANCE;
        }
    }
}
