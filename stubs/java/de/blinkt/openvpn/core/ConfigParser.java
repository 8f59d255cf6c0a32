// Stand-in for the OpenVPN engine library (not served by any registry): no tunnel runs here.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/** Reads the "remote host [port]" line of an OpenVPN config. */
public class ConfigParser {
    private String host;
    private String port;

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote") && words.length > 1 && host == null) {
                host = words[1];
                port = words.length > 2 ? words[2] : null;
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (host == null) {
            throw new ConfigParseError("No remote in the config");
        }
        VpnProfile profile = new VpnProfile();
        profile.mServerName = host;
        if (port != null) {
            profile.mServerPort = port;
        }
        return profile;
    }
}
