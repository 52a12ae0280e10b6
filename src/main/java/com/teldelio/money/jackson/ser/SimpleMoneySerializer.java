/*
 * Writes each SimpleMoney as a JSON number taken from its BigDecimal, so the scale of that
 * BigDecimal decides the digits written, and the deserializer's numeric branch reads the value
 * back.
 */
package com.teldelio.money.jackson.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.teldelio.money.SimpleMoney;

import java.io.IOException;

/**
 * Writes a SimpleMoney as a JSON number, such as 12.30.
 */
public class SimpleMoneySerializer extends StdSerializer<SimpleMoney> {

    public SimpleMoneySerializer() {
        super(SimpleMoney.class);
    }

    @Override
    public void serialize(SimpleMoney value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeNumber(value.getBigDecimal());
    }
}
