/*
 * Checks the return-message types with a plain ObjectMapper. A standard error turned into a
 * ReturnResult serializes as a code, args and null data, and reads back; an ok result reads back
 * with no error. An ErrorException exposes the same error object that its return uses, and lookups
 * of an unknown or null message fall back to UNKNOWN_ERROR.
 */
package com.teldelio.micro.message;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class ReturnsTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void standardErrorWithArgsIsWrittenAsCodeAndArgsAndReadBack() throws Exception {
        String json = mapper.writeValueAsString(StandardErrors.PARAMETER_BAD.toReturn("name"));
        // The enum name becomes the code, and the arguments given to toReturn become args.
        assertThat(json).isEqualTo("{\"error\":{\"code\":\"PARAMETER_BAD\",\"args\":[\"name\"]},\"data\":null}");

        // The anonymous TypeReference keeps the String type argument at runtime, so data is read
        // as that type.
        ReturnResult<String> result = mapper.readValue(json, new TypeReference<ReturnResult<String>>() {
        });
        assertThat(result.hasError()).isTrue();
        assertThat(result.getError().getCode()).isEqualTo("PARAMETER_BAD");
        assertThat(result.getError().getArgs()).containsExactly("name");
    }

    @Test
    void okIsReadBackWithoutError() throws Exception {
        ReturnResult<Integer> result = mapper.readValue(mapper.writeValueAsString(Returns.ok(7)),
                new TypeReference<ReturnResult<Integer>>() {
                });
        assertThat(result.hasError()).isFalse();
        // With Integer as the type argument, 7 is read back as an Integer, so the equality check
        // holds.
        assertThat(result.getData()).isEqualTo(7);
    }

    @Test
    void exceptionCarriesTheErrorOfItsCode() {
        ErrorException e = StandardErrors.FORBIDDEN.toException(3);
        assertThat(e.getError().is("FORBIDDEN")).isTrue();
        assertThat(e.getError().getArgs()).containsExactly(3);
        // isSameAs shows the return wraps the exception's own error instance.
        assertThat(e.toReturn().getError()).isSameAs(e.getError());
    }

    @Test
    void unknownMessageFallsBackToUnknownError() {
        // Both Errors.valueOfMessage and StandardErrors.valueOfMessage resolve to UNKNOWN_ERROR
        // when nothing matches, and looking up UNKNOWN_ERROR itself gives the same code.
        assertThat(Errors.valueOfMessage("NO_SUCH_CODE").toReturn().getError().getCode()).isEqualTo("UNKNOWN_ERROR");
        assertThat(StandardErrors.valueOfMessage(null)).isEqualTo(StandardErrors.UNKNOWN_ERROR);
        assertThat(Errors.valueOfMessage("UNKNOWN_ERROR").toException().getError().getCode()).isEqualTo("UNKNOWN_ERROR");
    }
}
