package app.callbacks;

import androidx.annotation.Nullable;

import app.media.ByteReader;

public final class CodecInfo {
	  public final String codec;

	  public CodecInfo(String codec) {
	    this.codec = codec;
	  }

	  /**
	   * Skips two bytes, then builds a codec string from the profile and level packed into the
	   * next two bytes.
	   *
	   * @return {@link CodecInfo} or {@code null} if the profile is not one of the handled values.
	   */
	  @Nullable
	  public static CodecInfo fromBitstream(ByteReader reader) {
	    reader.skip(2);
	    int temp = reader.readByte();
	    // The profile is the top seven bits of the third byte. The level joins that byte's low bit
	    // with the top five bits of the fourth byte.
	    int generalProfile = temp >> 1;
	    temp = (temp & 0x1) << 5 | reader.readByte() >> 3 & 0x1f;
	    String codecPrefix = "";
	    switch (generalProfile) {
	      case 4:
	      case 5:
	      case 7:
	        codecPrefix = "dvhe";
	        break;
	      case 8:
	        codecPrefix = "hev1";
	        break;
	      case 9:
	        codecPrefix = "avc3";
	        break;
	      default:
	        return null;
	    }
	    // Every handled profile is a single digit, so ".0" pads it to two digits. The level is
	    // padded below 10. Bytes 0x11, 0x30 give profile 8, level 38, "hev1.08.38".
	    String codec = codecPrefix + ".0";
	    codec += generalProfile;
	    codec += temp < 10 ? ".0" : ".";
	    codec += temp;
	    return new CodecInfo(codec);
	  }
}
