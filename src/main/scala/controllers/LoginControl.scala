/*
 * Guards Play actions with the admin credentials from the config. check accepts HTTP Basic
 * credentials and checkAPIKey accepts an api-key query parameter equal to the admin password. If
 * neither credential is set, the by-name result runs only in dev mode and is Forbidden otherwise.
 */
package controllers

import com.jpro.internal.config.Config
import org.apache.commons.codec.binary.Base64
import play.api.mvc._
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

trait LoginControl { self: InjectedController =>
  val username = Config.JPRO.adminUsername
  val password = Config.JPRO.adminPassword
  val realm = "JPRO-debug"
  /**
   * Compares UTF-8 bytes with MessageDigest.isEqual, whose time does not depend on where the bytes
   * first differ.
   */
  private def sameSecret(given: String, expected: String): Boolean =
    MessageDigest.isEqual(given.getBytes(StandardCharsets.UTF_8), expected.getBytes(StandardCharsets.UTF_8))
  def check(result: => Result)(implicit request: Request[AnyContent]) = if (username == "" && password == "") {
    if (Config.JPRO.mode == "dev") result
    else Forbidden("Please set username and password in the jpro.conf to access this page in production!")
  } else
    request.headers.get("Authorization").flatMap { authorization =>
        // For "Basic dXNlcjpwdw==" this keeps the token after the scheme, and a header without a
        // space gives None and so a 401.
        authorization.split(" ").drop(1).headOption.filter { encoded =>
          // A password containing ":" splits into three parts and fails the two-element match.
          new String(Base64.decodeBase64(encoded.getBytes)).split(":").toList match {
            // The single & evaluates both comparisons every time.
            case u :: p :: Nil if sameSecret(u, username) & sameSecret(p, password) => true
            case _ => false
          }
        }.map(_ => result)
      }.getOrElse {
        // The challenge header makes browsers prompt for credentials.
        Unauthorized.withHeaders("WWW-Authenticate" -> s"""Basic realm="$realm"""")
      }
  def checkAPIKey(result: => Result)(implicit request : Request[AnyContent]) = {
    // the api-key is the admin password, so it is left out of the log
    println("queries: " + (request.queryString - "api-key").toList)
    if (username == "" && password == ""){
      if (Config.JPRO.mode == "dev") result
      else Forbidden("No api-key is configured!")
    } else if (request.queryString.get("api-key").isEmpty) Forbidden("Please provide an APIKey!")
    else if (password != "" && sameSecret(request.queryString("api-key").headOption.getOrElse(""), password)) result
    else Forbidden("Your api-key was not correct.")
  }
}
