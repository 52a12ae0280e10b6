package com.teldelio.micro.token.support;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.util.Map;

/**
 * The token of the xy-token cookie, decoded; its signature is not checked.
 */
public class XYTokenJwt {

    private final DecodedJWT jwt;

    private XYTokenJwt(DecodedJWT jwt) {
        this.jwt = jwt;
    }

    public Map<String, Claim> getClaims() {
        return jwt.getClaims();
    }

    public static class Parser {

        /**
         * Throws a JWTDecodeException when the text is not a JWT.
         */
        public XYTokenJwt parse(String token) {
            return new XYTokenJwt(JWT.decode(token));
        }
    }
}
