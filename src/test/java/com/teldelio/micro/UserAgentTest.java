/*
 * Runs two parallel user-agent parsers, one in the core package and one in the web package,
 * against the same sample strings. Each parser should map the iPhone string to IOS, the Android
 * mobile string to a system whose terminal is MOBILE, and null to UNKNOWN. The core test also
 * covers a macOS string and a non-browser agent, while the web test checks the display name
 * resolved from a bare Windows NT token.
 */
package com.teldelio.micro;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldelio.micro.core.OperatingSystem;
import com.teldelio.micro.core.Terminal;

import org.junit.jupiter.api.Test;

class UserAgentTest {

    private static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) AppleWebKit/605.1.15";
    private static final String ANDROID = "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 Mobile";
    private static final String MAC = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15";

    @Test
    void coreGivesTheSystemAndItsTerminal() {
        assertThat(OperatingSystem.parseUserAgent(IPHONE)).isEqualTo(OperatingSystem.IOS);
        assertThat(OperatingSystem.parseUserAgent(ANDROID).getTerminal()).isEqualTo(Terminal.MOBILE);
        assertThat(OperatingSystem.parseUserAgent(MAC)).isEqualTo(OperatingSystem.MAC_OS_X);
        // A command-line client string with no platform token in it falls back to UNKNOWN.
        assertThat(OperatingSystem.parseUserAgent("curl/8.0")).isEqualTo(OperatingSystem.UNKNOWN);
        assertThat(OperatingSystem.parseUserAgent(null)).isEqualTo(OperatingSystem.UNKNOWN);
    }

    @Test
    void webGivesTheSystemAndItsTerminal() {
        assertThat(com.teldelio.micro.web.OperatingSystem.parseUserAgent(IPHONE))
                .isEqualTo(com.teldelio.micro.web.OperatingSystem.IOS);
        assertThat(com.teldelio.micro.web.OperatingSystem.parseUserAgent(ANDROID).getTerminal())
                .isEqualTo(com.teldelio.micro.web.Terminal.MOBILE);
        // Only the name is compared here, so the test does not depend on which web constant
        // carries the name Windows.
        assertThat(com.teldelio.micro.web.OperatingSystem.parseUserAgent("Windows NT 10.0").getName()).isEqualTo("Windows");
        assertThat(com.teldelio.micro.web.OperatingSystem.parseUserAgent(null))
                .isEqualTo(com.teldelio.micro.web.OperatingSystem.UNKNOWN);
    }
}
