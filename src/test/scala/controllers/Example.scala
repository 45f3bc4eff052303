/*
 * Mounts a controller that mixes in LoginControl on two routes and serves them from a
 * development-mode Pekko HTTP server, giving the login checks a runnable target.
 */
package controllers

import play.api.mvc._
import play.api.routing.sird._
import play.core.server.{PekkoHttpServer, ServerConfig}

class Example(components: ControllerComponents) extends InjectedController with LoginControl {
  // Built by hand rather than injected, so the components must be set here before any action is
  // used.
  setControllerComponents(components)
  def debug = Action { implicit request => check(Ok("debug")) }
  def api = Action { implicit request => checkAPIKey(Ok("api")) }
}

object Example {
  def main(args: Array[String]): Unit =
    PekkoHttpServer.fromRouterWithComponents(ServerConfig(mode = play.api.Mode.Dev)) { c =>
      val example = new Example(DefaultControllerComponents(c.defaultActionBuilder, c.playBodyParsers, c.messagesApi, c.langs, c.fileMimeTypes, c.executionContext))

      {
        case GET(p"/debug") => example.debug
        case GET(p"/api") => example.api
      }
    }
}
