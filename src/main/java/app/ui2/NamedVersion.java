/*
 * Parcelable pair of a name and a version that arrives either as an int or as a long. getVersion
 * resolves the effective version, and equals, hashCode and toString all use that value rather than
 * the raw fields, so the two forms compare as one.
 */
package app.ui2;

import app.common.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.parcelables.ParcelableCreator;
import app.util.ToStringHelper;

import java.util.Arrays;

public final class NamedVersion extends ParcelableBase {
   public static final Parcelable.Creator<NamedVersion> CREATOR = new ParcelableCreator(7);
   public final String name;
   public final int intVersion;
   public final long longVersion;

   /**
    * intVersion is set to -1 as unused; getVersion reads longVersion unless that is also -1.
    */
   public NamedVersion(String name, long longVersion) {
      this.name = name;
      this.longVersion = longVersion;
      this.intVersion = -1;
   }

   public NamedVersion(int versionCode, long version, String packageName) {
      this.name = packageName;
      this.intVersion = versionCode;
      this.longVersion = version;
   }

   public final long getVersion() {
      // A longVersion of -1 means only the int form is present. So NamedVersion(7, -1, "a")
      // reports 7 and equals NamedVersion("a", 7).
      return this.longVersion == -1L ? this.intVersion : this.longVersion;
   }

   @Override
   public final boolean equals(Object obj) {
      if (!(obj instanceof NamedVersion)) {
         return false;
      } else {
         NamedVersion other = (NamedVersion)obj;
         return (this.name != null && this.name.equals(other.name) || this.name == null && other.name == null) && this.getVersion() == other.getVersion();
      }
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(new Object[]{this.name, this.getVersion()});
   }

   @Override
   public final String toString() {
      ToStringHelper helper = new ToStringHelper(this);
      helper.add(this.name, "name");
      helper.add(this.getVersion(), "version");
      return helper.toString();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // Writes name as field 1, the raw intVersion as 4-byte field 2 and the effective version as
      // 8-byte field 3. endHeader is passed start to close the block begun here.
      int start = ParcelWriter.beginHeader(parcel, 20293);
      ParcelWriter.writeString(parcel, 1, this.name);
      ParcelWriter.writeHeader(parcel, 2, 4);
      parcel.writeInt(this.intVersion);
      long version = this.getVersion();
      ParcelWriter.writeHeader(parcel, 3, 8);
      parcel.writeLong(version);
      ParcelWriter.endHeader(parcel, start);
   }
}
