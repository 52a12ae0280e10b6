/*
 * Jackson module that makes an ObjectMapper read and write SimpleMoney through
 * SimpleMoneyDeserializer and SimpleMoneySerializer; it takes effect once registered with the
 * mapper.
 */
package com.teldelio.money.jackson;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.teldelio.money.SimpleMoney;
import com.teldelio.money.jackson.deser.SimpleMoneyDeserializer;
import com.teldelio.money.jackson.ser.SimpleMoneySerializer;

public class MoneyModule extends SimpleModule {
    public MoneyModule() {
        // The module reports no version of its own.
        super(Version.unknownVersion());
        this.addDeserializer(SimpleMoney.class, new SimpleMoneyDeserializer());
        this.addSerializer(SimpleMoney.class, new SimpleMoneySerializer());
    }
}
