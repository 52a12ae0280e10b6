/*
 * Shows the library's web features through REST endpoints. They read a claim from the xy-token
 * cookie, look up a policy through PryService, compare wildcard permissions and double a money
 * amount. Others validate a list against null elements, raise a standard error and opt out of
 * response wrapping. Bodies written by Jackson are wrapped by the return-response advice, except
 * for raw, and thrown errors reach the client through ExampleErrorAdvice.
 */
package com.teldelio.example;

import com.teldelio.micro.auth.permission.WildcardPermissionResolver;
import com.teldelio.micro.data.web.XYTokenValue;
import com.teldelio.micro.message.StandardErrors;
import com.teldelio.micro.security.AccessContext;
import com.teldelio.micro.security.PryService;
import com.teldelio.micro.token.support.XYTokenJwt;
import com.teldelio.micro.validate.constraints.NotContainNull;
import com.teldelio.micro.web.mvc.IgnoreReturnResponse;
import com.teldelio.money.SimpleMoney;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class ExampleController {

    private final PryService pryService;

    public ExampleController(PryService pryService) {
        this.pryService = pryService;
    }

    /** {"error":null,"data":{"subject":…}}, or XYTOKEN_INVALID without a valid xy-token cookie. */
    @GetMapping("/me")
    public Map<String, String> me(@XYTokenValue XYTokenJwt token) {
        // The token arrives already decoded for the parameter marked XYTokenValue, and only its
        // sub claim is returned.
        return Map.of("subject", token.getClaims().get("sub").asString());
    }

    /** The policy of the intent: "captcha" for login, else "none". */
    @GetMapping("/pry")
    public String pry(@RequestParam String intent) {
        // The access context holds just the intent, and PryMapper matches on intent alone. The
        // intent therefore picks the mapper, and the name of its policy is returned.
        return pryService.getPryContext(AccessContext.builder().intent(intent).build()).getPolicy().getName();
    }

    @GetMapping("/permitted")
    public boolean permitted(@RequestParam String granted, @RequestParam String required) {
        WildcardPermissionResolver resolver = new WildcardPermissionResolver();
        // Both texts go through the same resolver. Under the wildcard rules, granted "user:*" with
        // required "user:edit:1" gives true, because the missing third level counts as "*".
        // Granted "user:view" with required "user:edit" gives false.
        return resolver.resolvePermission(granted).implies(resolver.resolvePermission(required));
    }

    /** Twice the amount, such as {"error":null,"data":2.50} for 1.25; three decimals are refused. */
    @PostMapping("/double")
    public SimpleMoney doubled(@RequestBody SimpleMoney amount) {
        // The product is computed on the exact BigDecimal with no rounding: 1.25 (scale 2) times 2
        // (scale 0) gives 2.50 (scale 2).
        return SimpleMoney.of(amount.getBigDecimal().multiply(BigDecimal.valueOf(2)));
    }

    /** A null element ends in PARAMETER_BAD through the error advice. */
    @PostMapping("/names")
    public List<String> names(@RequestBody @NotContainNull List<String> names) {
        // The list comes back unchanged, because the null check runs before the call through the
        // method validation that Validated on the class turns on.
        return names;
    }

    @GetMapping("/forbidden")
    public String forbidden() {
        // The exception that toException builds is left to the error advice, which answers with
        // the FORBIDDEN error.
        throw StandardErrors.FORBIDDEN.toException();
    }

    /** Left as it is: {"raw":true}. */
    @IgnoreReturnResponse
    @GetMapping("/raw")
    public Map<String, Boolean> raw() {
        return Map.of("raw", true);
    }
}
