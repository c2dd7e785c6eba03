/*
 * Turns the SOAP reply text into a FinalizeCartRequest that carries a success flag, an optional
 * reason code and payment details on a PaymentInfo. It walks the parsed tree through Envelope,
 * Body and replyMessage, and it returns early on a fault, a non-accepted decision or a parse
 * error.
 */
package io.getpivot.payment.cybersource;

import android.util.Xml;

import io.getpivot.core.api.xml.SoapElement;
import io.getpivot.core.api.request.FinalizeCartRequest;
import io.getpivot.core.model.cart.CreditCard;
import io.getpivot.core.model.cart.PaymentInfo;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResponseParser {
    /**
     * Maps a SOAP reply onto a FinalizeCartRequest. A Fault, a decision other than ACCEPT, or
     * unparsable XML all return getSuccess() false. Only the non-ACCEPT path can carry a reason
     * code.
     */
    public static FinalizeCartRequest parseResponse(String rawXml, CreditCard creditCard) {
        // PaymentInfo is attached first, so even failed results carry a non-null, mostly empty
        // info object.
        FinalizeCartRequest request = new FinalizeCartRequest();
        PaymentInfo info = new PaymentInfo();
        request.setPaymentInfo(info);

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(rawXml));

            // The whole document is parsed into one tree under a named root before the Envelope
            // child is taken.
            SoapElement envelope = SoapElement.parse("SoapReply", parser).getChild("Envelope");
            SoapElement body = envelope.getChild("Body");

            // A fault returns without a reason code, so the gateway's message lookup yields null.
            if (body.hasChild("Fault")) {
                request.setSuccess(false);
                return request;
            }

            SoapElement reply = body.getChild("replyMessage");
            // The comparison ignores case, so accept and ACCEPT both pass. A missing decision, or
            // any other value such as REJECT, fails and stores the reason code on the request
            // rather than on the info.
            if (!reply.hasChild("decision") || !reply.getChild("decision").getText().equalsIgnoreCase("ACCEPT")) {
                if (reply.hasChild("reasonCode")) {
                    request.setReasonCode(reply.getChild("reasonCode").getText());
                }
                request.setSuccess(false);
                return request;
            }

            // On acceptance each field is copied only when its element exists, so absent ones stay
            // unset.
            if (reply.hasChild("requestID")) {
                info.setRequestId(reply.getChild("requestID").getText());
            }
            if (reply.hasChild("reasonCode")) {
                info.setReasonCode(reply.getChild("reasonCode").getText());
            }
            if (reply.hasChild("requestToken")) {
                info.setRequestToken(reply.getChild("requestToken").getText());
            }
            SoapElement ccReply = reply.getChild("ccAuthReply");
            if (ccReply != null) {
                if (ccReply.hasChild("amount")) {
                    info.setAmount(ccReply.getChild("amount").getText());
                }
                if (ccReply.hasChild("authorizationCode")) {
                    info.setAuthorizationCode(ccReply.getChild("authorizationCode").getText());
                }
                if (ccReply.hasChild("authorizedDateTime")) {
                    info.setAuthorizedDateTime(ccReply.getChild("authorizedDateTime").getText());
                }
            }
        } catch (XmlPullParserException e) {
            request.setSuccess(false);
            return request;
        }

        // Card details come from the submitted card, not the reply, so this path needs creditCard
        // to be non-null.
        info.setCardExpirationMonth(creditCard.getExpirationMonth());
        info.setCardExpirationYear(creditCard.getExpirationYear());
        info.setCardType(creditCard.getType().getCardName());
        info.setCardTypeCode(creditCard.getType().getCardNumeric());

        request.setSuccess(true);
        return request;
    }
}
