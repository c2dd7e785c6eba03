package io.getpivot.core.model.config;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import org.parceler.Parcel;

/**
 * Model wrapper object around the profile and credentials.
 */
@Parcel @JsonObject public class NewUser {
  /**
   * Both start non-null, but parsing or unparcelling can replace either with null.
   */
  @JsonField(name = "credentials") Credentials mCredentials = new Credentials();
  @JsonField(name = "profile") Profile mProfile = new Profile();

  /**
   * @return the profile.
   */
  public Profile getProfile() {
    return mProfile;
  }

  /**
   * @return the credentials.
   */
  public Credentials getCredentials() {
    return mCredentials;
  }
}
