/*
 * Authorizes a card payment over a SOAP endpoint and reports the outcome through an ApiCallback.
 * processPayment builds the request XML from the cart, card and merchant config, posts it through
 * CyberSourceApi and hands the reply text to ResponseParser. An accepted reply goes to onCallback.
 * A decline, an HTTP error or an unreadable error body each go to onFailure as a
 * PaymentDeclinedException. That exception's message comes from the reason-code table, which the
 * constructor loads once and which every call on the instance shares.
 */
package io.getpivot.payment.cybersource;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Xml;

import com.bluelinelabs.logansquare.LoganSquare;
import com.commit451.easycallback.EasyCallback;
import com.commit451.easycallback.HttpException;

import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.PaymentDeclinedException;
import io.getpivot.core.api.request.FinalizeCartRequest;
import io.getpivot.core.model.cart.Cart;
import io.getpivot.core.model.cart.CreditCard;
import io.getpivot.core.util.ResourceReader;
import io.getpivot.core.api.PaymentProcessor;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import timber.log.Timber;

public class CyberSourceGateway implements PaymentProcessor {
    private CyberSourceApi service;
    /**
     * Maps a reason code to a message and is parsed from a raw JSON resource; it is null if that
     * resource failed to parse.
     */
    private Map<String, String> errorCodes;
    private MerchantConfig merchantConfig;

    public CyberSourceGateway(Context c, CyberSourceApi service, MerchantConfig merchantConfig) {
        this.service = service;
        this.merchantConfig = merchantConfig;
        this.errorCodes = loadErrorCodes(c);
    }

    /**
     * Reads the raw resource as text and parses it as a flat JSON object of string values; an
     * IOException from parsing yields null instead of propagating.
     */
    private Map<String, String> loadErrorCodes(Context c) {
        String json = ResourceReader.readRawResource(c, R.raw.cybersource_error_codes);
        try {
            return LoganSquare.parseMap(json, String.class);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Looks up the reply's reason code in the table; the result is null when the reply has no
     * reason code or when the table has no entry for it.
     */
    private String errorMessageFor(FinalizeCartRequest failedResponse) {
        return failedResponse.getReasonCode() != null ? errorCodes.get(failedResponse.getReasonCode()) : null;
    }

    @Override
    public void processPayment(@NonNull Cart cart, final CreditCard card, final ApiCallback<FinalizeCartRequest> callback) {
        // The XML is built once, before the call is enqueued; buildRequestXml returns null if
        // serialization throws.
        final String rawXml = buildRequestXml(cart, card, merchantConfig);
        // The account id is passed as the @Url argument, so it becomes the request address in
        // place of the placeholder base URL set in ServiceFactory.
        this.service.requestPayment(merchantConfig.getAccountId(), rawXml)
                .enqueue(new EasyCallback<String>() {
                    @Override
                    public void success(@NonNull String result) {

                        // A successful HTTP reply is parsed with the card so the payment info gets
                        // the card's expiry and type; whether the payment succeeded still depends
                        // on the reply's decision.
                        FinalizeCartRequest request = ResponseParser.parseResponse(result, card);
                        if (request.getSuccess()) {
                            callback.onCallback(request);
                        } else {
                            // A declined reply is reported with the mapped message, which may be
                            // null when the reason code is missing or unknown.
                            callback.onFailure(new PaymentDeclinedException(errorMessageFor(request)));
                        }
                    }

                    @Override
                    public void failure(Throwable e) {
                        // Stays null unless an HTTP error body parses to a reply with a known
                        // reason code, so network failures produce a PaymentDeclinedException with
                        // a null message.
                        String message = null;
                        if (e instanceof HttpException) {
                            if (((HttpException) e).errorBody() != null) {
                                FinalizeCartRequest request = null;
                                try {
                                    // The error body is parsed only for its reason code, so no
                                    // card is passed; string() consumes the body, which can be
                                    // read only once.
                                    request = ResponseParser.parseResponse(((HttpException) e).errorBody().string(), null);
                                    message = errorMessageFor(request);
                                } catch (IOException ioException) {
                                    Timber.e("IO exception parsing the response from cybersource");
                                }
                            }
                        }

                        // Every failure path ends here, so each failed call produces exactly one
                        // onFailure.
                        callback.onFailure(new PaymentDeclinedException(message));
                    }
                });
    }

    @VisibleForTesting
    public static String buildRequestXml(Cart cart, CreditCard card, MerchantConfig merchantConfig) {
        XmlSerializer ser = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String result = null;
        try {
            ser.setOutput(writer);
            // Writes the XML declaration with UTF-8; the null standalone argument leaves the
            // standalone attribute out.
            ser.startDocument("UTF-8", null);
            // Prefixes are written as literal tag names with explicit xmlns attributes, so each
            // prefixed tag must be nested inside the element that declares its prefix.
            ser.startTag("", "soapenv:Envelope");
            ser.attribute("", "xmlns:soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
            ser.startTag("", "soapenv:Header");
            ser.startTag("", "ns1:Security");
            ser.attribute("", "xmlns:ns1", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
            // A mustUnderstand value of 1 marks the security header as one the receiver must
            // process.
            ser.attribute("", "soapenv:mustUnderstand", "1");
            ser.startTag("", "wsse:UsernameToken");
            ser.attribute("", "xmlns:wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
            ser.startTag("", "wsse:Username");
            ser.text(merchantConfig.getUsername());
            ser.endTag("", "wsse:Username");
            ser.startTag("", "wsse:Password");
            ser.attribute("", "Type",
                    "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");
            ser.text(merchantConfig.getPassword());
            ser.endTag("", "wsse:Password");
            ser.endTag("", "wsse:UsernameToken");
            ser.endTag("", "ns1:Security");
            ser.endTag("", "soapenv:Header");
            ser.startTag("", "soapenv:Body");
            ser.startTag("", "requestMessage");
            // Sets the default namespace for requestMessage and all its unprefixed children.
            ser.attribute("", "xmlns", "urn:schemas-cybersource-com:transaction-data-1.32");

            ser.startTag("", "merchantID");
            ser.text(merchantConfig.getMerchantId());
            ser.endTag("", "merchantID");
            ser.startTag("", "merchantReferenceCode");
            ser.text(merchantConfig.getMerchantReferenceCode());
            ser.endTag("", "merchantReferenceCode");

            // Billing info
            ser.startTag("", "billTo");
            ser.startTag("", "firstName");
            // Every billing field comes from the cart's billing address except email, which is
            // taken from the cart itself.
            ser.text(cart.getBillingAddress().getFirstName());
            ser.endTag("", "firstName");
            ser.startTag("", "lastName");
            ser.text(cart.getBillingAddress().getLastName());
            ser.endTag("", "lastName");
            ser.startTag("", "street1");
            ser.text(cart.getBillingAddress().getAddress1());
            ser.endTag("", "street1");
            ser.startTag("", "city");
            ser.text(cart.getBillingAddress().getCity());
            ser.endTag("", "city");
            ser.startTag("", "state");
            ser.text(cart.getBillingAddress().getState());
            ser.endTag("", "state");
            ser.startTag("", "postalCode");
            ser.text(cart.getBillingAddress().getZip());
            ser.endTag("", "postalCode");
            ser.startTag("", "country");
            ser.text(cart.getBillingAddress().getCountry());
            ser.endTag("", "country");
            ser.startTag("", "phoneNumber");
            ser.text(cart.getBillingAddress().getPhoneNumber());
            ser.endTag("", "phoneNumber");
            ser.startTag("", "email");
            ser.text(cart.getEmail());
            ser.endTag("", "email");
            // Sent as an empty element
            ser.startTag("", "ipAddress");
            ser.endTag("", "ipAddress");
            ser.endTag("", "billTo");

            // Shipping Info
            ser.startTag("", "shipTo");
            // The shipping block has no phone, email or ipAddress element, unlike billTo.
            ser.startTag("", "firstName");
            ser.text(cart.getShippingAddress().getFirstName());
            ser.endTag("", "firstName");
            ser.startTag("", "lastName");
            ser.text(cart.getShippingAddress().getLastName());
            ser.endTag("", "lastName");
            ser.startTag("", "street1");
            ser.text(cart.getShippingAddress().getAddress1());
            ser.endTag("", "street1");
            ser.startTag("", "city");
            ser.text(cart.getShippingAddress().getCity());
            ser.endTag("", "city");
            ser.startTag("", "state");
            ser.text(cart.getShippingAddress().getState());
            ser.endTag("", "state");
            ser.startTag("", "postalCode");
            ser.text(cart.getShippingAddress().getZip());
            ser.endTag("", "postalCode");
            ser.startTag("", "country");
            ser.text(cart.getShippingAddress().getCountry());
            ser.endTag("", "country");
            ser.endTag("", "shipTo");

            ser.startTag("", "purchaseTotals");
            ser.startTag("", "currency");
            ser.text(cart.getGrandTotal().getCurrency());
            ser.endTag("", "currency");
            ser.startTag("", "grandTotalAmount");
            // The amount text is exactly what getValueString returns, paired with the currency
            // from the same total.
            ser.text(cart.getGrandTotal().getValueString());
            ser.endTag("", "grandTotalAmount");
            ser.endTag("", "purchaseTotals");

            // CreditCard info
            ser.startTag("", "card");
            ser.startTag("", "fullName");
            // Built from the billing names joined by one space; for example, first name Ada and
            // last name Lovelace give Ada Lovelace.
            ser.text(cart.getBillingAddress().getFirstName() + " " + cart.getBillingAddress().getLastName());
            ser.endTag("", "fullName");
            ser.startTag("", "accountNumber");
            ser.text(card.getNumber());
            ser.endTag("", "accountNumber");
            ser.startTag("", "expirationMonth");
            ser.text(card.getExpirationMonth());
            ser.endTag("", "expirationMonth");
            ser.startTag("", "expirationYear");
            ser.text(card.getExpirationYear());
            ser.endTag("", "expirationYear");
            ser.startTag("", "cvNumber");
            ser.text(card.getCCV());
            ser.endTag("", "cvNumber");

            ser.startTag("", "cardType");
            // Sends the card type's numeric code, not its display name.
            ser.text(card.getType().getCardNumeric());
            ser.endTag("", "cardType");
            ser.endTag("", "card");

            ser.startTag("", "ccAuthService");
            // The run attribute set to true asks the receiver to perform a card authorization.
            ser.attribute("", "run", "true");
            ser.endTag("", "ccAuthService");

            ser.endTag("", "requestMessage");
            ser.endTag("", "soapenv:Body");
            ser.endTag("", "soapenv:Envelope");
            // endDocument closes any open tags and flushes, so the writer holds the full text when
            // it is read next.
            ser.endDocument();

            result = writer.toString();
        } catch (IOException e) {
            Timber.e("Error parsing CyberSource information into XML");
        }

        return result;
    }
}
