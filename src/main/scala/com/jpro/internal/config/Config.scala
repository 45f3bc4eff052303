/*
 * Reads admin credentials and mode from the jpro configuration, reloading it on every access.
 */
package com.jpro.internal.config

import com.typesafe.config.ConfigFactory

object Config {
  object JPRO {
    private def get(key: String) = ConfigFactory.load("jpro").getString(s"jpro.$key")
    def adminUsername = get("adminUsername")
    def adminPassword = get("adminPassword")
    def mode = get("mode")
  }
}
