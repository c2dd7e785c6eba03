package io.getpivot.core;

import android.app.Application;
import android.support.annotation.Nullable;

import io.getpivot.core.account.CredentialStore;
import io.getpivot.core.api.PaymentProcessor;
import io.getpivot.core.api.PivotApi;
import io.getpivot.core.api.manager.CartManager;
import io.getpivot.core.api.manager.RegistryManager;
import io.getpivot.core.api.manager.auth.Authenticator;
import io.getpivot.core.model.config.Config;

/**
 * Base Application class for app initialization.
 */
public class PivotApplication extends Application {

    /**
     * Assigned in onCreate, so get() returns null before the application has been created.
     */
    private static PivotApplication sInstance;

    @Nullable
    private Config mConfig;

    private CredentialStore mPrefs;

    private PivotApi mApiManager;

    private Authenticator mAuthenticator;

    private CartManager mCartManager;

    private RegistryManager mRegistryManager;

    private PaymentProcessor mPaymentProcessor;

    private Navigator mHub;

    public static PivotApplication get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate() and before any provider runs, so providers can reach this
        // instance through get().
        sInstance = this;
        super.onCreate();

        // Initialize Prefs,
        mPrefs = new CredentialStore((this));
        // API Manager
        mApiManager = provideApiManager();
        // Authenticator,
        mAuthenticator = provideAuthenticator();
        // Cart Manager.
        mCartManager = provideCartManager();
        // Registry Manager
        mRegistryManager = provideRegistryManager();
        // Payment Processor
        mPaymentProcessor = providePaymentProcessor();
        // Hub
        mHub = provideHub();
    }

    /*
        Application override providers.
     */

    /**
     * This method should be overridden by a client app in order to provide a
     * PivotApi to all classes.
     */
    protected PivotApi provideApiManager() {
        // Each default provider throws, so a subclass must override all six or onCreate fails at
        // the first one it left out.
        throw new IllegalStateException("Please provide an API manager");
    }

    /**
     * This method should be overridden by a client app in order to provide a
     * Authenticator to all classes.
     */
    protected Authenticator provideAuthenticator() {
        throw new IllegalStateException("Please provide an Authenticator");
    }

    /**
     * This method should be overridden by a client app in order to provide a
     * CartManager to all classes.
     */
    protected CartManager provideCartManager() {
        throw new IllegalStateException("Please provide a Cart Manager");
    }

    /**
     * This method should be overridden by a client app in order to provide a
     * RegistryManager to all classes.
     */
    protected RegistryManager provideRegistryManager() {
        throw new IllegalStateException("Please provide a registry manager");
    }

    /**
     * This method should be overridden by a client app in order to provide a
     * PaymentProcessor to all classes.
     */
    protected PaymentProcessor providePaymentProcessor() {
        throw new IllegalStateException("Please provide a payment processor");
    }

    /**
     * This method should be overridden by a client app in order to provide a
     * Hub to all classes.
     */
    protected Navigator provideHub() {
        throw new IllegalStateException("Please provide a hub");
    }

    /*
        Pivot Setters and Getters
     */

    public void setConfig(Config config) {
        // Stays null until this is called, and onCreate never sets it.
        mConfig = config;
    }

    /**
     * Check for null, since no config exists until setConfig has run.
     */
    public @Nullable Config getConfig() {
        return mConfig;
    }

    public CredentialStore getPrefs() {
        return mPrefs;
    }

    public PivotApi getApiManager() {
        return mApiManager;
    }

    public Authenticator getAuthenticator() {
        return mAuthenticator;
    }

    public CartManager getCartManager() {
        return mCartManager;
    }

    public RegistryManager getRegistryManager() { return mRegistryManager;}

    public PaymentProcessor getPaymentProcessor() {
        return mPaymentProcessor;
    }

    public Navigator getHub() {return mHub;}

}
