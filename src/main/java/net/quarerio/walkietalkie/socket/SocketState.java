/*
 * Connection phases of the socket client; SocketReader acts only in AUTH and CONNECTED.
 */
package net.quarerio.walkietalkie.socket;

public enum SocketState
{

  INIT,
  AUTH,
  CONNECTED,
  DISCONNECTED

}
