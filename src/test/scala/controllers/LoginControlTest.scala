/*
 * Tests the LoginControl checks through Example. Each case sets jpro.* system properties, builds a
 * fresh controller, then checks the status, headers and body of a fake request.
 */
package controllers

import com.typesafe.config.ConfigFactory
import org.junit.Assert._
import org.junit.Test
import play.api.test.FakeRequest
import play.api.test.Helpers._

class LoginControlTest {
  /**
   * Mode defaults to "prod", so only tests that pass "dev" run with relaxed checks.
   */
  def example(username: String, password: String, mode: String = "prod") = {
    for ((key, value) <- Seq("adminUsername" -> username, "adminPassword" -> password, "mode" -> mode))
      System.setProperty("jpro." + key, value)
    // Without this, ConfigFactory keeps the properties from an earlier test and Config would read
    // stale credentials.
    ConfigFactory.invalidateCaches()
    new Example(stubControllerComponents())
  }

  @Test def basicCredentials(): Unit = {
    def debug(credentials: String) = example("admin", "secret").debug(FakeRequest().withHeaders(AUTHORIZATION -> s"Basic $credentials"))
    assertEquals(OK, status(debug("YWRtaW46c2VjcmV0")))
    val wrong = debug("YWRtaW46d3Jvbmc=")
    assertEquals((UNAUTHORIZED, Some("Basic realm=\"JPRO-debug\"")), (status(wrong), header(WWW_AUTHENTICATE, wrong)))
  }

  @Test def apiKey(): Unit = {
    val out = new java.io.ByteArrayOutputStream
    // Console.withOut captures what the api action prints, so the logged query list can be
    // checked.
    assertEquals(OK, status(Console.withOut(out)(example("admin", "secret").api(FakeRequest(GET, "/api?api-key=secret")))))
    assertEquals("queries: List()\n", out.toString)
    val wrong = "Your api-key was not correct."
    // Covers a wrong key, an empty configured password with an empty key, and a missing key; each
    // case must give 403.
    for ((password, query, message) <- Seq(("secret", "?api-key=wrong", wrong), ("", "?api-key=", wrong), ("secret", "", "Please provide an APIKey!"))) {
      val result = example("admin", password).api(FakeRequest(GET, "/api" + query))
      assertEquals((FORBIDDEN, message), (status(result), contentAsString(result)))
    }
  }

  @Test def noCredentials(): Unit = {
    // Empty credentials pass in dev mode but are refused with 403 in the default prod mode.
    assertEquals(OK, status(example("", "", "dev").debug(FakeRequest())))
    assertEquals(FORBIDDEN, status(example("", "").debug(FakeRequest())))
  }
}
