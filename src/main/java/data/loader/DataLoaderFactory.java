/*
 * Builds Glide data rewinders for one of three data kinds, chosen by an int code fixed at
 * construction: 0 for ByteBuffer, 1 for a kind with no reported data class, and any other value
 * for ParcelFileDescriptor.
 */
package data.loader;

import image.rewind.ByteBufferFetcher;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.ByteBuffer;

public final class DataLoaderFactory implements DataRewinder.Factory {

  /**
   * Selects the branch in both getDataClass and build; any value other than 0 or 1 takes the
   * default branch.
   */
  public final int type;

  public DataLoaderFactory(int type) {
    this.type = type;
  }

  @Override
  public final Class getDataClass() {
    switch (type) {
      case 0:
        return ByteBuffer.class;
      case 1:
        throw new UnsupportedOperationException("Not implemented");
      default:
        return ParcelFileDescriptor.class;
    }
  }

  @Override
  public final DataRewinder build(Object model) {
    switch (type) {
      case 0:
        return new ByteBufferFetcher((ByteBuffer) model, 2);
      case 1:
        return new com.bumptech.glide.load.data.h_2(model);
      default:
        return new com.bumptech.glide.load.data.h_2((ParcelFileDescriptor) model);
    }
  }
}
