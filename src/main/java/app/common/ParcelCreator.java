/*
 * Rebuilds many record types from Android Parcel data through one Parcelable.Creator whose kind
 * number, set at construction, chooses both the array type made by newArray and the decoding
 * branch run by createFromParcel. Kinds 0 to 26 each map to one type, and every other int maps to
 * ExtendedStringsRecord. Each branch asks ParcelReader for the object's end position and reads
 * header ints until the data position reaches it. It routes each header by the field id in its low
 * 16 bits, skips unknown ids, calls ensureAtEnd and then builds the record. Several branches
 * decode nested records or arrays through other types' CREATOR objects, so one read can recurse.
 * The creator keeps no state besides kind; all progress lives in the parcel's data position, and
 * decoding starts wherever that position currently is.
 */
package app.common;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One instance serves exactly one record type, the one picked by kind. Different kinds give
 * independent creators that share this code and no state.
 */
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Branch selector read by both callbacks. Values 0 to 26 pick a dedicated type; any other
     * value, negatives included, falls to the default branches and ExtendedStringsRecord. Being
     * final, it cannot change after construction.
     */
    public final int kind;

    /**
     * Stores the selector without range checks, so an out-of-range number is accepted here and
     * only shows up later as the default type.
     */
    public ParcelCreator(int i) {
        this.kind = i;
    }

    @Override
    public final Object[] newArray(int i) {
        // Allocates an array of the kind's type with length i, every slot null. This table has to
        // stay in step with the switch in createFromParcel so that an array made here can hold
        // what that method returns for the same kind. A negative i makes the allocation throw
        // NegativeArraySizeException.
        switch (this.kind) {
            // The numbers are the same ones createFromParcel switches on; kind 0 means
            // StatusParcel in both places.
            case 0:
                return new StatusParcel[i];
            case 1:
                return new LatLngRecord[i];
            case 2:
                return new StringFieldsParcel[i];
            case 3:
                return new CountLabelRecord[i];
            case 4:
                return new TwoStringRecord[i];
            case 5:
                return new PairRecord[i];
            case 6:
                return new TaggedRecord[i];
            case 7:
                return new FlagRecord[i];
            case 8:
                return new MetricsRecord[i];
            case 9:
                return new ListRecord[i];
            case 10:
                return new LargeRecord[i];
            case 11:
                return new FlagsRecord[i];
            case 12:
                return new NestedRecord[i];
            case 13:
                return new IndexedListRecord[i];
            case 14:
                return new ResultParcel[i];
            case 15:
                return new ComplexRecord[i];
            case 16:
                return new ItemRecord[i];
            case 17:
                return new PairedItemRecord[i];
            case 18:
                return new BundleRecord[i];
            case 19:
                return new ExtendedRecord[i];
            case 20:
                return new TaggedIdRecord[i];
            case 21:
                return new DoublePairRecord[i];
            case 22:
                return new AddressRecord[i];
            case 23:
                return new CodedRecord[i];
            case 24:
                return new NamedPairRecord[i];
            case 25:
                return new KeyValueRecord[i];
            case 26:
                return new TaggedKeyRecord[i];
            // Reached for 27 and for every value outside 0 to 26, matching the default branch of
            // createFromParcel.
            default:
                return new ExtendedStringsRecord[i];
        }
    }

    /**
     * Decodes one object starting at the parcel's current position. Fields missing from the data
     * keep Java defaults: null for references, 0 for numbers, false for booleans, 0.0 for doubles.
     * Branches whose ids start at 2 fill the record through field writes, kind 8 excepted.
     * Branches whose ids start at 1 go through constructors.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Set by exactly one branch. Each branch ends with break, so none falls through into the
        // next.
        Object obj;
        switch (this.kind) {
            // StatusParcel: int code at id 2, then strings message, detail and link at ids 3, 4
            // and 5.
            case 0: {
                // This has to be the first read of the branch. The loop stops once the data
                // position reaches the value returned, so bytes belonging to whatever follows this
                // object are not consumed here.
                int end = ParcelReader.readObjectEnd(parcel);
                String message = null;
                String detail = null;
                String link = null;
                int code = 0;
                // Fields may arrive in any order. Each pass consumes at least the four-byte header
                // through Parcel.readInt, so the position advances every time.
                while (parcel.dataPosition() < end) {
                    // The full header int, not just the id, is handed on to each reader call
                    // below.
                    int header = parcel.readInt();
                    // The char cast keeps only the low 16 bits, read as an unsigned number. For
                    // example a header of 0x00140003 becomes 3 and selects message, while
                    // 0x00140002 becomes 2 and selects code.
                    switch ((char) header) {
                        case 2:
                            code = ParcelReader.readInt(parcel, header);
                            break;
                        case 3:
                            // A repeated id simply overwrites the earlier value, so the last
                            // occurrence in the data wins.
                            message = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            detail = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            link = ParcelReader.readString(parcel, header);
                            break;
                        // Ids with no case here, including 1 and anything above 5, are skipped
                        // rather than rejected, so extra fields in the data do not stop decoding.
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                // Runs with the same end value once the loop exits, after every field has been
                // read and before the record is built.
                ParcelReader.ensureAtEnd(parcel, end);
                // The record is filled by direct field writes. An object whose data holds no known
                // ids therefore yields a StatusParcel with code 0 and three null strings.
                StatusParcel statusParcel = new StatusParcel();
                statusParcel.code = code;
                statusParcel.message = message;
                statusParcel.detail = detail;
                statusParcel.link = link;
                // obj carries the result to the single return at the end of the method.
                obj = statusParcel;
                break;
            }
            // LatLngRecord: two doubles, latitude at id 2 and longitude at id 3. A missing one
            // stays 0.0, which looks the same as a real zero coordinate.
            case 1: {
                int end = ParcelReader.readObjectEnd(parcel);
                double latitude = 0.0d;
                double longitude = 0.0d;
                // If the end position equals the current position, the body never runs and both
                // values keep 0.0.
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            latitude = ParcelReader.readDouble(parcel, header);
                            break;
                        case 3:
                            longitude = ParcelReader.readDouble(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                LatLngRecord latLngRecord = new LatLngRecord();
                latLngRecord.latitude = latitude;
                latLngRecord.longitude = longitude;
                obj = latLngRecord;
                break;
            }
            // StringFieldsParcel: seven strings at ids 2 to 8. Id n lands in the (n-1)th named
            // field, so id 2 fills firstValue and id 8 fills seventhValue.
            case 2: {
                int end = ParcelReader.readObjectEnd(parcel);
                String firstValue = null;
                String secondValue = null;
                String thirdValue = null;
                String fourthValue = null;
                String fifthValue = null;
                String sixthValue = null;
                String seventhValue = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            firstValue = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            secondValue = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            thirdValue = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            fourthValue = ParcelReader.readString(parcel, header);
                            break;
                        case 6:
                            fifthValue = ParcelReader.readString(parcel, header);
                            break;
                        case 7:
                            sixthValue = ParcelReader.readString(parcel, header);
                            break;
                        case 8:
                            seventhValue = ParcelReader.readString(parcel, header);
                            break;
                        // Id 1 and ids above 8 fall here and are skipped.
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                StringFieldsParcel stringFieldsParcel = new StringFieldsParcel();
                stringFieldsParcel.firstValue = firstValue;
                stringFieldsParcel.secondValue = secondValue;
                stringFieldsParcel.thirdValue = thirdValue;
                stringFieldsParcel.fourthValue = fourthValue;
                stringFieldsParcel.fifthValue = fifthValue;
                stringFieldsParcel.sixthValue = sixthValue;
                stringFieldsParcel.seventhValue = seventhValue;
                obj = stringFieldsParcel;
                break;
            }
            // CountLabelRecord: int count at id 2 and string label at id 3. The same type is also
            // read nested inside LargeRecord and as arrays inside ResultParcel.
            case 3: {
                int end = ParcelReader.readObjectEnd(parcel);
                String label = null;
                int count = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            // For example data holding only id 3 = "x" gives count 0 and label
                            // "x".
                            count = ParcelReader.readInt(parcel, header);
                            break;
                        case 3:
                            label = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                CountLabelRecord countLabelRecord = new CountLabelRecord();
                countLabelRecord.count = count;
                countLabelRecord.label = label;
                obj = countLabelRecord;
                break;
            }
            // TwoStringRecord: two strings at ids 2 and 3. This is exactly the layout of kind 5,
            // so only kind decides which class comes back.
            case 4: {
                int end = ParcelReader.readObjectEnd(parcel);
                String first = null;
                String second = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            first = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            second = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                TwoStringRecord twoStringRecord = new TwoStringRecord();
                twoStringRecord.first = first;
                twoStringRecord.second = second;
                obj = twoStringRecord;
                break;
            }
            // Same wire layout as kind 4, yielding PairRecord instead.
            case 5: {
                int end = ParcelReader.readObjectEnd(parcel);
                String first = null;
                String second = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            first = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            second = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                PairRecord pairRecord = new PairRecord();
                pairRecord.first = first;
                pairRecord.second = second;
                obj = pairRecord;
                break;
            }
            // TaggedRecord: strings at ids 2 and 3 plus int tag at id 4. Kind 26 holds the same
            // three kinds of value at ids 1, 2 and 3.
            case 6: {
                int end = ParcelReader.readObjectEnd(parcel);
                String first = null;
                String second = null;
                int tag = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            first = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            second = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            tag = ParcelReader.readInt(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                TaggedRecord taggedRecord = new TaggedRecord();
                taggedRecord.first = first;
                taggedRecord.second = second;
                taggedRecord.tag = tag;
                obj = taggedRecord;
                break;
            }
            // FlagRecord: int index at id 2 and boolean enabled at id 3, defaulting to 0 and
            // false.
            case 7: {
                int end = ParcelReader.readObjectEnd(parcel);
                int index = 0;
                boolean enabled = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            index = ParcelReader.readInt(parcel, header);
                            break;
                        case 3:
                            // The boolean reader also receives the header. enabled stays false if
                            // id 3 never appears.
                            enabled = ParcelReader.readBoolean(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                FlagRecord flagRecord = new FlagRecord();
                flagRecord.index = index;
                flagRecord.enabled = enabled;
                obj = flagRecord;
                break;
            }
            // MetricsRecord: four ints and one long. On the wire they come as first, second,
            // third, then the long at id 5 and fourth at id 6.
            case 8: {
                int end = ParcelReader.readObjectEnd(parcel);
                // The long sits at id 5 even though the int named fourth comes later at id 6. Keep
                // this mapping when adding fields.
                long longValue = 0;
                int fourth = 0;
                int third = 0;
                int second = 0;
                int first = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            first = ParcelReader.readInt(parcel, header);
                            break;
                        case 3:
                            second = ParcelReader.readInt(parcel, header);
                            break;
                        case 4:
                            third = ParcelReader.readInt(parcel, header);
                            break;
                        case 5:
                            longValue = ParcelReader.readLong(parcel, header);
                            break;
                        case 6:
                            fourth = ParcelReader.readInt(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Unlike the other branches with ids starting at 2, this one uses a constructor,
                // whose argument order (ids 2, 3, 4, 6, 5) differs from the wire order. For
                // example data holding id 5 = 9000 and id 6 = 4 gives fourth = 4 and longValue =
                // 9000.
                obj = new MetricsRecord(first, second, third, fourth, longValue);
                break;
            }
            // ListRecord: int count at id 2 and string array at id 3. Nothing here compares count
            // with the array length, so the two may differ.
            case 9: {
                int end = ParcelReader.readObjectEnd(parcel);
                String[] values = null;
                int count = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            count = ParcelReader.readInt(parcel, header);
                            break;
                        case 3:
                            // The whole array comes from one field. values stays null when id 3 is
                            // absent, which is different from an empty array.
                            values = ParcelReader.readStringArray(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                ListRecord listRecord = new ListRecord();
                listRecord.count = count;
                listRecord.values = values;
                obj = listRecord;
                break;
            }
            // LargeRecord: scalars, arrays and nine nested records spread over ids 2 to 18. The
            // nested ones are decoded through other types' CREATOR objects, so reading one
            // LargeRecord recurses into those decoders.
            case 10: {
                int end = ParcelReader.readObjectEnd(parcel);
                int type = 0;
                int valueType = 0;
                String text = null;
                String displayText = null;
                Point[] points = null;
                StatusParcel statusParcel = null;
                CountLabelRecord countLabelRecord = null;
                TwoStringRecord twoStringRecord = null;
                TaggedRecord taggedRecord = null;
                double doubleValue = 0.0d;
                LatLngRecord latLngRecord = null;
                PairRecord pairRecord = null;
                NestedRecord nestedRecord = null;
                ResultParcel resultParcel = null;
                ExtendedStringsRecord extendedStringsRecord = null;
                byte[] bytes = null;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            type = ParcelReader.readInt(parcel, header);
                            break;
                        case 3:
                            text = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            displayText = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            valueType = ParcelReader.readInt(parcel, header);
                            break;
                        case 6:
                            // Point is the platform's android.graphics.Point, read as a typed
                            // array with its own CREATOR.
                            points = (Point[]) ParcelReader.readTypedArray(header, parcel, Point.CREATOR);
                            break;
                        case 7:
                            // Ids 7 to 15 each pair a cast with the CREATOR of the same type. A
                            // mismatched pair would throw ClassCastException at the cast.
                            statusParcel = (StatusParcel) ParcelReader.readParcelable(header, parcel, StatusParcel.CREATOR);
                            break;
                        case 8:
                            countLabelRecord = (CountLabelRecord) ParcelReader.readParcelable(header, parcel, CountLabelRecord.CREATOR);
                            break;
                        case 9:
                            twoStringRecord = (TwoStringRecord) ParcelReader.readParcelable(header, parcel, TwoStringRecord.CREATOR);
                            break;
                        case 10:
                            taggedRecord = (TaggedRecord) ParcelReader.readParcelable(header, parcel, TaggedRecord.CREATOR);
                            break;
                        case 11:
                            // Id 11 is the pair record and id 12 the coordinates. The local
                            // declarations and the assignments below follow other orders, which
                            // does not matter because only the case labels define the wire
                            // mapping.
                            pairRecord = (PairRecord) ParcelReader.readParcelable(header, parcel, PairRecord.CREATOR);
                            break;
                        case 12:
                            latLngRecord = (LatLngRecord) ParcelReader.readParcelable(header, parcel, LatLngRecord.CREATOR);
                            break;
                        case 13:
                            nestedRecord = (NestedRecord) ParcelReader.readParcelable(header, parcel, NestedRecord.CREATOR);
                            break;
                        case 14:
                            resultParcel = (ResultParcel) ParcelReader.readParcelable(header, parcel, ResultParcel.CREATOR);
                            break;
                        // The default-branch type, nested at id 15 through its CREATOR like the
                        // others.
                        case 15:
                            extendedStringsRecord = (ExtendedStringsRecord) ParcelReader.readParcelable(header, parcel, ExtendedStringsRecord.CREATOR);
                            break;
                        case 16:
                            // Ids 16 to 18 hold the raw bytes, a boolean and a double, placed
                            // after all the nested records.
                            bytes = ParcelReader.readByteArray(parcel, header);
                            break;
                        case 17:
                            flag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 18:
                            doubleValue = ParcelReader.readDouble(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // All seventeen fields are copied over, one per id from 2 to 18. Any id absent
                // from the data leaves its field at the default, so every nested reference here
                // can be null.
                LargeRecord largeRecord = new LargeRecord();
                largeRecord.type = type;
                largeRecord.text = text;
                largeRecord.bytes = bytes;
                largeRecord.displayText = displayText;
                largeRecord.valueType = valueType;
                largeRecord.points = points;
                largeRecord.flag = flag;
                largeRecord.doubleValue = doubleValue;
                largeRecord.statusParcel = statusParcel;
                largeRecord.countLabelRecord = countLabelRecord;
                largeRecord.twoStringRecord = twoStringRecord;
                largeRecord.taggedRecord = taggedRecord;
                largeRecord.pairRecord = pairRecord;
                largeRecord.latLngRecord = latLngRecord;
                largeRecord.nestedRecord = nestedRecord;
                largeRecord.resultParcel = resultParcel;
                largeRecord.extendedStringsRecord = extendedStringsRecord;
                obj = largeRecord;
                break;
            }
            // FlagsRecord: six ints at ids 2 to 7, a boolean at 8 and a string at 9. ItemRecord in
            // kind 16 has the same shape one id lower, so the two are not interchangeable on the
            // wire: FlagsRecord's firstValue at id 2 would land in ItemRecord's secondValue.
            case 11: {
                int end = ParcelReader.readObjectEnd(parcel);
                String text = null;
                int firstValue = 0;
                int secondValue = 0;
                int thirdValue = 0;
                int fourthValue = 0;
                int fifthValue = 0;
                int sixthValue = 0;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            firstValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 3:
                            secondValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 4:
                            thirdValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 5:
                            fourthValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 6:
                            fifthValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 7:
                            sixthValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 8:
                            flag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 9:
                            text = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                FlagsRecord flagsRecord = new FlagsRecord();
                flagsRecord.firstValue = firstValue;
                flagsRecord.secondValue = secondValue;
                flagsRecord.thirdValue = thirdValue;
                flagsRecord.fourthValue = fourthValue;
                flagsRecord.fifthValue = fifthValue;
                flagsRecord.sixthValue = sixthValue;
                flagsRecord.flag = flag;
                flagsRecord.text = text;
                obj = flagsRecord;
                break;
            }
            // NestedRecord: five strings at ids 2 to 6 and two FlagsRecord at ids 7 and 8. Kind 17
            // has the same structure with ItemRecord and ids 1 to 7.
            case 12: {
                int end = ParcelReader.readObjectEnd(parcel);
                String firstValue = null;
                String secondValue = null;
                String thirdValue = null;
                String fourthValue = null;
                String fifthValue = null;
                FlagsRecord firstFlags = null;
                FlagsRecord secondFlags = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            firstValue = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            secondValue = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            thirdValue = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            fourthValue = ParcelReader.readString(parcel, header);
                            break;
                        case 6:
                            fifthValue = ParcelReader.readString(parcel, header);
                            break;
                        case 7:
                            // Both nested records use the same CREATOR and only the id tells them
                            // apart, so swapping the two case labels would swap firstFlags and
                            // secondFlags.
                            firstFlags = (FlagsRecord) ParcelReader.readParcelable(header, parcel, FlagsRecord.CREATOR);
                            break;
                        case 8:
                            secondFlags = (FlagsRecord) ParcelReader.readParcelable(header, parcel, FlagsRecord.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                NestedRecord nestedRecord = new NestedRecord();
                nestedRecord.firstValue = firstValue;
                nestedRecord.secondValue = secondValue;
                nestedRecord.thirdValue = thirdValue;
                nestedRecord.fourthValue = fourthValue;
                nestedRecord.fifthValue = fifthValue;
                nestedRecord.firstFlags = firstFlags;
                nestedRecord.secondFlags = secondFlags;
                obj = nestedRecord;
                break;
            }
            // IndexedListRecord: int index at id 1 and string array at id 2. It is the first
            // branch whose ids start at 1. Compared with ListRecord, every id is one lower, so a
            // ListRecord's int count at id 2 would reach the string-array read here.
            case 13: {
                int end = ParcelReader.readObjectEnd(parcel);
                String[] values = null;
                int index = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            index = ParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            values = ParcelReader.readStringArray(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // The constructor takes index first, matching the id order.
                obj = new IndexedListRecord(index, values);
                break;
            }
            // ResultParcel: a nested StringFieldsParcel at id 2, title and subtitle at 3 and 4,
            // then three typed arrays and one string array at ids 5 to 8.
            case 14: {
                int end = ParcelReader.readObjectEnd(parcel);
                StringFieldsParcel stringFields = null;
                String title = null;
                String subtitle = null;
                CountLabelRecord[] tiles = null;
                StatusParcel[] items = null;
                String[] tags = null;
                ListRecord[] entries = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            // The nested record is bounded and decoded by
                            // StringFieldsParcel.CREATOR, then cast back to that type.
                            stringFields = (StringFieldsParcel) ParcelReader.readParcelable(header, parcel, StringFieldsParcel.CREATOR);
                            break;
                        case 3:
                            title = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            subtitle = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            // Typed arrays decode each element with the given CREATOR. A missing
                            // id leaves the array null rather than empty.
                            tiles = (CountLabelRecord[]) ParcelReader.readTypedArray(header, parcel, CountLabelRecord.CREATOR);
                            break;
                        case 6:
                            items = (StatusParcel[]) ParcelReader.readTypedArray(header, parcel, StatusParcel.CREATOR);
                            break;
                        case 7:
                            tags = ParcelReader.readStringArray(parcel, header);
                            break;
                        case 8:
                            entries = (ListRecord[]) ParcelReader.readTypedArray(header, parcel, ListRecord.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                ResultParcel resultParcel = new ResultParcel();
                // The nested StringFieldsParcel goes into the record's field called header, which
                // is unrelated to the local header int used to pick field ids.
                resultParcel.header = stringFields;
                resultParcel.title = title;
                resultParcel.subtitle = subtitle;
                resultParcel.tiles = tiles;
                resultParcel.items = items;
                resultParcel.tags = tags;
                resultParcel.entries = entries;
                obj = resultParcel;
                break;
            }
            // ComplexRecord: ids 1 to 15, with scalars and arrays at 1 to 6 and nine nested
            // records at 7 to 15. It parallels LargeRecord in kind 10 but starts at id 1, and
            // every nested type is one whose own branch also starts at id 1.
            case 15: {
                int end = ParcelReader.readObjectEnd(parcel);
                String text = null;
                String displayText = null;
                byte[] bytes = null;
                Point[] points = null;
                TaggedIdRecord taggedIdRecord = null;
                CodedRecord codedRecord = null;
                NamedPairRecord namedPairRecord = null;
                TaggedKeyRecord taggedKeyRecord = null;
                KeyValueRecord keyValueRecord = null;
                DoublePairRecord doublePairRecord = null;
                PairedItemRecord pairedItemRecord = null;
                BundleRecord bundleRecord = null;
                ExtendedRecord extendedRecord = null;
                int valueType = 0;
                int type = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            type = ParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            text = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            displayText = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            bytes = ParcelReader.readByteArray(parcel, header);
                            break;
                        case 5:
                            points = (Point[]) ParcelReader.readTypedArray(header, parcel, Point.CREATOR);
                            break;
                        case 6:
                            valueType = ParcelReader.readInt(parcel, header);
                            break;
                        case 7:
                            taggedIdRecord = (TaggedIdRecord) ParcelReader.readParcelable(header, parcel, TaggedIdRecord.CREATOR);
                            break;
                        case 8:
                            codedRecord = (CodedRecord) ParcelReader.readParcelable(header, parcel, CodedRecord.CREATOR);
                            break;
                        case 9:
                            namedPairRecord = (NamedPairRecord) ParcelReader.readParcelable(header, parcel, NamedPairRecord.CREATOR);
                            break;
                        case 10:
                            taggedKeyRecord = (TaggedKeyRecord) ParcelReader.readParcelable(header, parcel, TaggedKeyRecord.CREATOR);
                            break;
                        case 11:
                            keyValueRecord = (KeyValueRecord) ParcelReader.readParcelable(header, parcel, KeyValueRecord.CREATOR);
                            break;
                        case 12:
                            doublePairRecord = (DoublePairRecord) ParcelReader.readParcelable(header, parcel, DoublePairRecord.CREATOR);
                            break;
                        case 13:
                            pairedItemRecord = (PairedItemRecord) ParcelReader.readParcelable(header, parcel, PairedItemRecord.CREATOR);
                            break;
                        case 14:
                            bundleRecord = (BundleRecord) ParcelReader.readParcelable(header, parcel, BundleRecord.CREATOR);
                            break;
                        case 15:
                            extendedRecord = (ExtendedRecord) ParcelReader.readParcelable(header, parcel, ExtendedRecord.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Constructor arguments follow ids 1 through 15 exactly, so adding a field means a
                // new case label and a constructor parameter at the matching position.
                obj = new ComplexRecord(type, text, displayText, bytes, points, valueType, taggedIdRecord, codedRecord, namedPairRecord, taggedKeyRecord, keyValueRecord, doublePairRecord, pairedItemRecord, bundleRecord, extendedRecord);
                break;
            }
            // ItemRecord: six ints at ids 1 to 6, a boolean at 7 and a string at 8, passed to the
            // constructor in that id order.
            case 16: {
                int end = ParcelReader.readObjectEnd(parcel);
                String text = null;
                int firstValue = 0;
                int secondValue = 0;
                int thirdValue = 0;
                int fourthValue = 0;
                int fifthValue = 0;
                int sixthValue = 0;
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            firstValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            secondValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 3:
                            thirdValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 4:
                            fourthValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 5:
                            fifthValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 6:
                            sixthValue = ParcelReader.readInt(parcel, header);
                            break;
                        case 7:
                            flag = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 8:
                            text = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                obj = new ItemRecord(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, flag, text);
                break;
            }
            // PairedItemRecord: five strings at ids 1 to 5 and two ItemRecord at ids 6 and 7, both
            // decoded by ItemRecord.CREATOR.
            case 17: {
                int end = ParcelReader.readObjectEnd(parcel);
                String firstValue = null;
                String secondValue = null;
                String thirdValue = null;
                String fourthValue = null;
                String fifthValue = null;
                ItemRecord firstItem = null;
                ItemRecord secondItem = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            firstValue = ParcelReader.readString(parcel, header);
                            break;
                        case 2:
                            secondValue = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            thirdValue = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            fourthValue = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            fifthValue = ParcelReader.readString(parcel, header);
                            break;
                        case 6:
                            firstItem = (ItemRecord) ParcelReader.readParcelable(header, parcel, ItemRecord.CREATOR);
                            break;
                        case 7:
                            secondItem = (ItemRecord) ParcelReader.readParcelable(header, parcel, ItemRecord.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Argument order matches ids 1 to 7: the five strings, then firstItem, then
                // secondItem.
                obj = new PairedItemRecord(firstValue, secondValue, thirdValue, fourthValue, fifthValue, firstItem, secondItem);
                break;
            }
            // BundleRecord: nested AddressRecord at id 1, title and subtitle at 2 and 3,
            // CodedRecord and TaggedIdRecord arrays at 4 and 5, a string array at 6 and an
            // IndexedListRecord array at 7. Apart from starting at id 1, it mirrors ResultParcel
            // in kind 14.
            case 18: {
                int end = ParcelReader.readObjectEnd(parcel);
                AddressRecord addressRecord = null;
                String title = null;
                String subtitle = null;
                CodedRecord[] codedRecords = null;
                TaggedIdRecord[] taggedIdRecords = null;
                String[] tags = null;
                IndexedListRecord[] indexedLists = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            addressRecord = (AddressRecord) ParcelReader.readParcelable(header, parcel, AddressRecord.CREATOR);
                            break;
                        case 2:
                            title = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            subtitle = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            codedRecords = (CodedRecord[]) ParcelReader.readTypedArray(header, parcel, CodedRecord.CREATOR);
                            break;
                        case 5:
                            // Each element is decoded by TaggedIdRecord.CREATOR. The array stays
                            // null if id 5 is absent.
                            taggedIdRecords = (TaggedIdRecord[]) ParcelReader.readTypedArray(header, parcel, TaggedIdRecord.CREATOR);
                            break;
                        case 6:
                            tags = ParcelReader.readStringArray(parcel, header);
                            break;
                        case 7:
                            indexedLists = (IndexedListRecord[]) ParcelReader.readTypedArray(header, parcel, IndexedListRecord.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Constructor arguments come in id order, 1 to 7.
                obj = new BundleRecord(addressRecord, title, subtitle, codedRecords, taggedIdRecords, tags, indexedLists);
                break;
            }
            // ExtendedRecord: fourteen strings at ids 1 to 14, with id n filling the nth
            // constructor argument. The default branch reads the same fourteen strings one id
            // higher, at 2 to 15.
            case 19: {
                int end = ParcelReader.readObjectEnd(parcel);
                String first = null;
                String second = null;
                String third = null;
                String fourth = null;
                String fifth = null;
                String sixth = null;
                String seventh = null;
                String eighth = null;
                String ninth = null;
                String tenth = null;
                String eleventh = null;
                String twelfth = null;
                String thirteenth = null;
                String fourteenth = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            first = ParcelReader.readString(parcel, header);
                            break;
                        case 2:
                            second = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            third = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            fourth = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            fifth = ParcelReader.readString(parcel, header);
                            break;
                        case 6:
                            sixth = ParcelReader.readString(parcel, header);
                            break;
                        case 7:
                            seventh = ParcelReader.readString(parcel, header);
                            break;
                        case 8:
                            eighth = ParcelReader.readString(parcel, header);
                            break;
                        case 9:
                            ninth = ParcelReader.readString(parcel, header);
                            break;
                        case 10:
                            tenth = ParcelReader.readString(parcel, header);
                            break;
                        case 11:
                            eleventh = ParcelReader.readString(parcel, header);
                            break;
                        case 12:
                            twelfth = ParcelReader.readString(parcel, header);
                            break;
                        case 13:
                            thirteenth = ParcelReader.readString(parcel, header);
                            break;
                        case 14:
                            fourteenth = ParcelReader.readString(parcel, header);
                            break;
                        // Id 15 is skipped here, whereas in the default branch it fills
                        // fourteenth.
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                obj = new ExtendedRecord(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh, twelfth, thirteenth, fourteenth);
                break;
            }
            // TaggedIdRecord: int tag at id 1 and three strings at ids 2 to 4.
            case 20: {
                int end = ParcelReader.readObjectEnd(parcel);
                int tag = 0;
                String first = null;
                String second = null;
                String third = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            tag = ParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            first = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            second = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            third = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // The constructor takes tag first, matching its id of 1.
                obj = new TaggedIdRecord(tag, first, second, third);
                break;
            }
            // DoublePairRecord: two doubles at ids 1 and 2. It is the counterpart of LatLngRecord
            // whose ids start at 1, with both values defaulting to 0.0.
            case 21: {
                int end = ParcelReader.readObjectEnd(parcel);
                double first = 0.0d;
                double second = 0.0d;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            first = ParcelReader.readDouble(parcel, header);
                            break;
                        case 2:
                            second = ParcelReader.readDouble(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                obj = new DoublePairRecord(first, second);
                break;
            }
            // AddressRecord: seven strings at ids 1 to 7, one id lower than StringFieldsParcel's
            // seven strings in kind 2.
            case 22: {
                int end = ParcelReader.readObjectEnd(parcel);
                String first = null;
                String second = null;
                String third = null;
                String fourth = null;
                String fifth = null;
                String sixth = null;
                String seventh = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            first = ParcelReader.readString(parcel, header);
                            break;
                        case 2:
                            second = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            third = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            fourth = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            fifth = ParcelReader.readString(parcel, header);
                            break;
                        case 6:
                            sixth = ParcelReader.readString(parcel, header);
                            break;
                        case 7:
                            seventh = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                obj = new AddressRecord(first, second, third, fourth, fifth, sixth, seventh);
                break;
            }
            // CodedRecord: int code at id 1 and a string at id 2. The constructor also takes code
            // first.
            case 23: {
                int end = ParcelReader.readObjectEnd(parcel);
                String text = null;
                int code = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            code = ParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            text = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                obj = new CodedRecord(code, text);
                break;
            }
            // NamedPairRecord: two strings at ids 1 and 2, the same layout as KeyValueRecord in
            // kind 25, so only kind separates them.
            case 24: {
                int end = ParcelReader.readObjectEnd(parcel);
                String first = null;
                String second = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            first = ParcelReader.readString(parcel, header);
                            break;
                        case 2:
                            second = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                obj = new NamedPairRecord(first, second);
                break;
            }
            // KeyValueRecord: key at id 1 and value at id 2. Either can be null when its id is
            // absent.
            case 25: {
                int end = ParcelReader.readObjectEnd(parcel);
                String key = null;
                String value = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            key = ParcelReader.readString(parcel, header);
                            break;
                        case 2:
                            value = ParcelReader.readString(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                obj = new KeyValueRecord(key, value);
                break;
            }
            // TaggedKeyRecord: strings at ids 1 and 2 and int tag at id 3, but the constructor
            // takes the tag first.
            case 26: {
                int end = ParcelReader.readObjectEnd(parcel);
                String first = null;
                String second = null;
                int tag = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            first = ParcelReader.readString(parcel, header);
                            break;
                        case 2:
                            second = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            tag = ParcelReader.readInt(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // For example ids 1 = "a", 2 = "b" and 3 = 7 give new TaggedKeyRecord(7, "a",
                // "b").
                obj = new TaggedKeyRecord(tag, first, second);
                break;
            }
            // Any kind other than 0 to 26 lands here and yields ExtendedStringsRecord: fourteen
            // strings at ids 2 to 15, with id n filling the (n-1)th field. A kind number past the
            // table still decodes, but only as this type.
            default: {
                int end = ParcelReader.readObjectEnd(parcel);
                String first = null;
                String second = null;
                String third = null;
                String fourth = null;
                String fifth = null;
                String sixth = null;
                String seventh = null;
                String eighth = null;
                String ninth = null;
                String tenth = null;
                String eleventh = null;
                String twelfth = null;
                String thirteenth = null;
                String fourteenth = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            first = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            second = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            third = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            fourth = ParcelReader.readString(parcel, header);
                            break;
                        case 6:
                            fifth = ParcelReader.readString(parcel, header);
                            break;
                        case 7:
                            sixth = ParcelReader.readString(parcel, header);
                            break;
                        case 8:
                            seventh = ParcelReader.readString(parcel, header);
                            break;
                        case 9:
                            eighth = ParcelReader.readString(parcel, header);
                            break;
                        case 10:
                            ninth = ParcelReader.readString(parcel, header);
                            break;
                        case 11:
                            tenth = ParcelReader.readString(parcel, header);
                            break;
                        case 12:
                            eleventh = ParcelReader.readString(parcel, header);
                            break;
                        case 13:
                            twelfth = ParcelReader.readString(parcel, header);
                            break;
                        case 14:
                            thirteenth = ParcelReader.readString(parcel, header);
                            break;
                        case 15:
                            fourteenth = ParcelReader.readString(parcel, header);
                            break;
                        // This layout does not use id 1, so id 1 is skipped along with anything
                        // above 15.
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Filled through field writes, like most branches whose ids start at 2.
                ExtendedStringsRecord extendedStringsRecord = new ExtendedStringsRecord();
                extendedStringsRecord.first = first;
                extendedStringsRecord.second = second;
                extendedStringsRecord.third = third;
                extendedStringsRecord.fourth = fourth;
                extendedStringsRecord.fifth = fifth;
                extendedStringsRecord.sixth = sixth;
                extendedStringsRecord.seventh = seventh;
                extendedStringsRecord.eighth = eighth;
                extendedStringsRecord.ninth = ninth;
                extendedStringsRecord.tenth = tenth;
                extendedStringsRecord.eleventh = eleventh;
                extendedStringsRecord.twelfth = twelfth;
                extendedStringsRecord.thirteenth = thirteenth;
                extendedStringsRecord.fourteenth = fourteenth;
                obj = extendedStringsRecord;
                break;
            }
        }
        // Every branch assigns a newly built record to obj before its break, so the value returned
        // here is never null.
        return obj;
    }
}
