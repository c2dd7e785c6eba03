package io.getpivot.authenticator.demandware;

import a.b.o;
import a.b.w;

import io.getpivot.core.model.config.NewUser;

/**
 * Callers pass full endpoint URLs taken from the boot config links.
 */
public interface DemandwareApi {

    @o
    a.b<DemandwareResponse> signIn(@w String url, @a.b.a DemandwareLoginModel loginModel);

    @o
    a.b<DemandwareResponse> register(@w String url, @a.b.a NewUser newUser);

}
