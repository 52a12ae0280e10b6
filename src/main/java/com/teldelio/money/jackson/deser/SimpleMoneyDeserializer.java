/*
 * Turns a JSON string or number token into a SimpleMoney by handing either the trimmed string text
 * or the parser's BigDecimal value to SimpleMoney.of. Arithmetic and number-format failures from
 * that call are rethrown as mapping errors tied to the parser's position. Any other token goes to
 * the context's unexpected-token handling.
 */
package com.teldelio.money.jackson.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.teldelio.money.SimpleMoney;

import java.io.IOException;

/**
 * Reads a SimpleMoney from a JSON number or string; SimpleMoney.of checks its scale and range.
 */
public class SimpleMoneyDeserializer extends StdDeserializer<SimpleMoney> {

    public SimpleMoneyDeserializer() {
        super(SimpleMoney.class);
    }

    @Override
    public SimpleMoney deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        try {
            if (p.hasToken(JsonToken.VALUE_STRING)) {
                // Surrounding whitespace is removed, so a quoted value with spaces around it
                // parses the same as one without.
                return SimpleMoney.of(p.getText().trim());
            }
            if (p.currentToken().isNumeric()) {
                // getDecimalValue gives the number as a BigDecimal, so its digits reach
                // SimpleMoney.of without passing through a binary double.
                return SimpleMoney.of(p.getDecimalValue());
            }
        } catch (ArithmeticException | NumberFormatException e) {
            throw JsonMappingException.from(p, e.getMessage(), e);
        }
        // Reached for any token that is neither a string nor a number, such as a boolean or an
        // object start; the context's problem handlers may supply a value, and otherwise this
        // throws.
        return (SimpleMoney) ctxt.handleUnexpectedToken(SimpleMoney.class, p);
    }
}
