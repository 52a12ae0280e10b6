/*
 * Boots a minimal MVC application with response wrapping enabled and checks through MockMvc how
 * responses are shaped. Controller results are wrapped as error/data unless marked ignored. A
 * validation message naming an error code becomes that error with the field or object name as its
 * argument, and other messages fall back to PARAMETER_BAD. Thrown error exceptions and unexpected
 * exceptions map to codes, and the xy-token cookie binds as raw text or a parsed JWT. ErrorAdvice
 * resolves codes through StandardErrors.
 */
package com.teldelio.micro.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.teldelio.micro.data.web.XYTokenValue;
import com.teldelio.micro.message.IErrorOwner;
import com.teldelio.micro.message.StandardErrors;
import com.teldelio.micro.token.support.XYTokenJwt;
import com.teldelio.micro.web.bind.AbstractErrorControllerAdvice;
import com.teldelio.micro.web.mvc.EnableReturnResponse;
import com.teldelio.micro.web.mvc.IgnoreReturnResponse;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * The context starts with the gateway turned off and Mongo auto-configuration excluded, using the
 * nested App as its only source.
 */
@SpringBootTest(classes = WebMvcPartsTest.App.class, properties = {"spring.cloud.gateway.enabled=false",
        "spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration"})
@AutoConfigureMockMvc
class WebMvcPartsTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void resultIsWrappedUnlessIgnored() throws Exception {
        // The strict flag requires exactly these fields. A wrapped result has a null error beside
        // the data, while an ignored one is the bare map.
        mvc.perform(get("/map")).andExpect(content().json("{\"error\":null,\"data\":{\"a\":1}}", true));
        mvc.perform(get("/ignored")).andExpect(content().json("{\"a\":1}", true));
    }

    @Test
    void validationMessageIsRoutedToItsError() throws Exception {
        // The body omits routed, so its @NotNull fails with the message FORBIDDEN, which is used
        // as the error code with ["routed"] as args. The object-level reject below yields the
        // object name "form" instead.
        mvc.perform(post("/form").contentType(MediaType.APPLICATION_JSON).content("{\"unrouted\":1}"))
                .andExpect(content().json("{\"error\":{\"code\":\"FORBIDDEN\",\"args\":[\"routed\"]},\"data\":null}", true));
        mvc.perform(get("/object-error"))
                .andExpect(content().json("{\"error\":{\"code\":\"FORBIDDEN\",\"args\":[\"form\"]},\"data\":null}", true));
    }

    @Test
    void unknownValidationMessageFallsBackToParameterBad() throws Exception {
        // Here routed is set and unrouted is null. Its default @NotNull message names no error
        // code, so the error falls back to PARAMETER_BAD with the field name.
        mvc.perform(post("/form").contentType(MediaType.APPLICATION_JSON).content("{\"routed\":1}"))
                .andExpect(content().json("{\"error\":{\"code\":\"PARAMETER_BAD\",\"args\":[\"unrouted\"]}}"));
    }

    @Test
    void errorExceptionAndUnexpectedExceptionBecomeTheirReturns() throws Exception {
        // The thrown UNAUTHORIZED error arrives with empty args, and the IllegalStateException
        // becomes UNKNOWN_ERROR.
        mvc.perform(get("/error-exception")).andExpect(content().json("{\"error\":{\"code\":\"UNAUTHORIZED\",\"args\":[]}}"));
        mvc.perform(get("/failure")).andExpect(content().json("{\"error\":{\"code\":\"UNKNOWN_ERROR\"}}"));
    }

    @Test
    void tokenCookieIsReceivedAsTextAndAsJwt() throws Exception {
        // A signed JWT with subject u1 is sent as the xy-token cookie. Text binding returns it
        // unchanged, and JWT binding exposes its sub claim.
        String token = JWT.create().withSubject("u1").sign(Algorithm.HMAC256("secret"));
        mvc.perform(get("/token/text").cookie(new Cookie("xy-token", token))).andExpect(content().string(token));
        mvc.perform(get("/token/jwt").cookie(new Cookie("xy-token", token)))
                .andExpect(content().json("{\"error\":null,\"data\":{\"subject\":\"u1\"}}"));
    }

    @Test
    void missingOrBadTokenEndsInXYTokenInvalid() throws Exception {
        String invalid = "{\"error\":{\"code\":\"XYTOKEN_INVALID\"},\"data\":null}";
        // Both a missing cookie and a cookie that does not parse as a JWT produce XYTOKEN_INVALID.
        mvc.perform(get("/token/jwt")).andExpect(content().json(invalid));
        mvc.perform(get("/token/jwt").cookie(new Cookie("xy-token", "not-a-jwt"))).andExpect(content().json(invalid));
    }

    // Only the test controller and the error advice are imported beside the auto-configuration.
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EnableReturnResponse
    @Import({Controller.class, ErrorAdvice.class})
    static class App {
    }

    @RestControllerAdvice
    static class ErrorAdvice extends AbstractErrorControllerAdvice {
        /**
         * Maps a code string to the StandardErrors constant of the same name.
         */
        @Override
        public IErrorOwner errorOfCode(String code) {
            return StandardErrors.valueOf(code);
        }
    }

    @Getter
    @Setter
    static class Form {
        /**
         * The message doubles as an error code; unrouted keeps the default message.
         */
        @NotNull(message = "FORBIDDEN")
        private Integer routed;
        @NotNull
        private Integer unrouted;
    }

    @RestController
    static class Controller {

        @GetMapping("/map")
        Map<String, Integer> map() {
            return Collections.singletonMap("a", 1);
        }

        /**
         * Marked to skip wrapping, so the map is written as is.
         */
        @IgnoreReturnResponse
        @GetMapping("/ignored")
        Map<String, Integer> ignored() {
            return Collections.singletonMap("a", 1);
        }

        @PostMapping("/form")
        Form form(@Valid @RequestBody Form form) {
            return form;
        }

        @GetMapping("/object-error")
        String objectError() throws BindException {
            // The BindException binds a fresh Form under the object name "form". The reject call
            // then adds an object-level error with code FORBIDDEN.
            BindException e = new BindException(new Form(), "form");
            e.reject("form", "FORBIDDEN");
            throw e;
        }

        @GetMapping("/error-exception")
        String errorException() {
            throw StandardErrors.UNAUTHORIZED.toException();
        }

        @GetMapping("/failure")
        String failure() {
            throw new IllegalStateException("unexpected");
        }

        @GetMapping("/token/text")
        String text(@XYTokenValue String token) {
            return token;
        }

        @GetMapping("/token/jwt")
        Map<String, String> jwt(@XYTokenValue XYTokenJwt token) {
            return Collections.singletonMap("subject", token.getClaims().get("sub").asString());
        }
    }
}
