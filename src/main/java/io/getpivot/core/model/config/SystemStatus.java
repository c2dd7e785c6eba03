package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import io.getpivot.core.model.base.PivotModel;

import org.parceler.Parcel;

/**
 * Model object containing the status of the system.
 */
@Parcel @JsonObject public class SystemStatus extends PivotModel {

  /**
   * Either may be null when the key is missing. serialize then leaves it out.
   */
  @JsonField(name = "message") String mMessage;
  @JsonField(name = "status") String mStatus;

  /**
   * @return message detailing the status, if available
   */
  public String getMessage() {
    return mMessage;
  }

  /**
   * @return status of the system
   */
  public String getStatus() {
    return mStatus;
  }
}
