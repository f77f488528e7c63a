/*
 * Plain JUnit tests of Utils' version comparison and its two URL page matchers.
 */
package pelsania.accentivrewards.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

    private final Utils utils = new Utils();

    @Test
    public void versionCompare() {
        // Missing parts count as zero, so 2 equals 2.0. Numeric parts compare as numbers, so 2.10
        // ranks above 2.9.
        assertEquals(0, utils.VersionCompare("2.7", "2.7"));
        assertEquals(0, utils.VersionCompare("2", "2.0"));
        assertEquals(1, utils.VersionCompare("2.10", "2.9"));
        // When only the second version has an extra part, the result is 2 rather than -1.
        assertEquals(2, utils.VersionCompare("2.7", "2.7.1"));
        assertEquals(1, utils.VersionCompare("2.b", "2.a"));
        // Letter parts compare with each other, as b over a; a letter against a number gives -1.
        assertEquals(-1, utils.VersionCompare("2.a", "2.01"));
    }

    @Test
    public void checkUrlMatchesTheEndAndCheckUrlContainsAnyPart() {
        String[] pages = {"Login.aspx", "Home.aspx"};
        // checkUrl ignores case and matches the page at the end of the URL, so a query string
        // makes it fail. checkUrlContains matches the page anywhere in the URL.
        assertTrue(Utils.checkUrl(pages, "http://portal/HOME.ASPX"));
        assertFalse(Utils.checkUrl(pages, "http://portal/home.aspx?id=1"));
        assertTrue(Utils.checkUrlContains(pages, "http://portal/home.aspx?id=1"));
        assertFalse(Utils.checkUrlContains(pages, "http://portal/index.html"));
    }
}
