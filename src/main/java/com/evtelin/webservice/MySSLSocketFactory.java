/*
 * Adapts an SSLContext to the Apache HTTP client's socket factory. Both createSocket overloads are
 * handed to the context's own factory, so connections made through them use the context's key and
 * trust settings.
 */
package com.evtelin.webservice;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An https socket factory whose sockets come from the given SSLContext.
 */
public class MySSLSocketFactory extends SSLSocketFactory {
	private final SSLContext sslContext;

	public MySSLSocketFactory(SSLContext context) throws GeneralSecurityException {
		// The superclass constructor requires a KeyStore argument.
		super((KeyStore) null);
		sslContext = context;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already-open socket to the given host and port; with autoClose set,
		// closing the TLS socket also closes the one underneath.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
