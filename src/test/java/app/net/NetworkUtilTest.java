/*
 * Checks that NetworkUtil.resolveHost returns a list of addresses for a name that resolves, and an
 * empty list for one that cannot resolve.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.InetAddress;
import java.util.List;

public class NetworkUtilTest {

    @Test
    public void resolveHostGivesAddressesOrAnEmptyList() {
        List<InetAddress> found = NetworkUtil.resolveHost("api.vendor.example", 5);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isLoopbackAddress());
        // Names under the reserved .invalid top-level domain never resolve, so this lookup must
        // fail and still return an empty list.
        assertTrue(NetworkUtil.resolveHost("no-such-host.invalid", 5).isEmpty());
    }
}
