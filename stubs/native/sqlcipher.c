/*
 * Stand-in for SQLCipher's native library (libsqlcipher.so) on the JVM host, where net.zetetic ships no build:
 * RoomProvider.initialize loads it by name before any database opens. It holds no code; on this host the app
 * opens its databases without encryption, through the platform's SQLite.
 */
int sqlcipher_host_stand_in = 1;
