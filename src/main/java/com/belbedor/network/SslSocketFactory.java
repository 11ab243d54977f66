/*
 * Supplies TLS sockets for the Apache HttpClient https scheme, using one lazily created SSLContext
 * per factory instance with the platform's default keys and trust. Each socket, whether newly
 * created or layered over an existing one, is checked against the requested host name with
 * browser-compatible rules before it is returned.
 */
package com.belbedor.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * SSL Socket Factory.
 * 
 */
public class SslSocketFactory implements LayeredSocketFactory, SocketFactory {

	/**
	 * Set on first use by getSslContext and kept for the life of this factory.
	 */
	private SSLContext sslContext = null;

	/** The certificate must name the host asked for, else the socket throws SSLException. */
	private static final X509HostnameVerifier HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();

	private static SSLContext createSslContext() throws IOException {
		try {
			// Create an SSL context that uses the platform's default trust managers
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, null, null);
			return sslcontext;
		} catch (Exception e) {
			// Any setup failure comes out as an IOException that carries only the original
			// message.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * 获取SSLContext.
	 * 
	 * @return SSLContext.
	 */
	private SSLContext getSslContext() throws IOException {
		if (this.sslContext == null) {
			this.sslContext = createSslContext();
		}
		return this.sslContext;
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		SSLSocket sslSocket = (SSLSocket) ((socket != null) ? socket
				: createSocket());

		// A local bind happens only when an address or a positive port is given; a negative port
		// becomes 0, so the system picks one.
		if ((localAddress != null) || (localPort > 0)) {
			if (localPort < 0) {
				localPort = 0;
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress,
					localPort);
			sslSocket.bind(isa);
		}

		// Connecting uses the connection timeout from params; the read timeout is set only once
		// the socket is connected.
		sslSocket.connect(remoteAddress, connTimeout);
		sslSocket.setSoTimeout(soTimeout);
		// Verification runs after connecting so the certificate from the handshake can be checked;
		// the socket is returned only if it passes.
		HOSTNAME_VERIFIER.verify(host, sslSocket);

		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host,
				port, autoClose);
		HOSTNAME_VERIFIER.verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public boolean equals(Object obj) {
		// All instances count as equal, and hashCode below returns one value for every instance to
		// match.
		return obj != null && obj.getClass().equals(SslSocketFactory.class);
	}

	@Override
	public int hashCode() {
		return SslSocketFactory.class.hashCode();
	}

	@Override
	public boolean isSecure(Socket socket) {
		// Every socket made here is TLS, so this reports secure without inspecting the socket.
		return true;
	}

}
