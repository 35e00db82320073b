/*
 * Maps a PayloadAddress onto a ConfigData, passing its fields in the order third, fourth, fifth,
 * second, sixth, first, flag. A null address yields -1 for every number and false for the flag.
 */
package app.common;

import app.config.ConfigData;
import app.payload.PayloadAddress;

public abstract class ConfigConverter {
    public final static ConfigData convert(PayloadAddress address) {
        return new ConfigData(
           address != null ? address.thirdValue : -1,
           address != null ? address.fourthValue : -1,
           address != null ? address.fifthValue : -1,
           address != null ? address.secondValue : -1,
           address != null ? address.sixthValue : -1,
           address != null ? address.firstValue : -1,
           address != null ? address.flag : false
         );
    }
}
