/*
 * Stand-in for the SwiftPass (WFT) pay plugin's RequestMsg, which no registry serves. Here it is a
 * plain holder for the token, trade type and scheme URI that PayPlugin.unifiedH5Pay hands to the
 * pay page.
 */
package com.swiftfintech.pay.bean;

public class RequestMsg {

    private String tokenId;
    private String tradeType;
    private String schemeUri;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getSchemeUri() {
        return schemeUri;
    }

    public void setSchemeUri(String schemeUri) {
        this.schemeUri = schemeUri;
    }
}
