/*
 * Supplies TLS sockets to an HttpClient connection manager through LayeredSocketFactory, from an
 * SSLContext built on first use with the platform's default trust managers. connectSocket reuses
 * or creates a socket, optionally binds it locally, connects with the HttpParams timeouts, and
 * checks the peer certificate against the requested host. createSocket with a socket layers TLS
 * over an existing connection and runs the same check.
 */
package com.lordatra.smi.network;

import com.cipher.core.CipherRound;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SslLayeredSocketFactory implements LayeredSocketFactory
{
   /**
    * Key chars passed to every CipherRound.decryptBlock call in decode.
    */
   private static char keyA = '\ue6b8';
   private static char keyB = '\ud90b';
   private static char keyC = '\ud451';
   private static char keyD = '\ua6ee';

   private SSLContext sslContext = null;

   // decodes an encrypted string two chars at a time; the first decoded char holds the length
   private static String decode(String encoded)
   {
      char[] input = encoded != null ? encoded.toCharArray() : null;
      char[] output = new char[input.length];
      char[] block = new char[2];

      // Reads two chars per step, so the input length must be even.
      for (int i = 0; i < input.length; i += 2)
      {
         block[0] = input[i];
         block[1] = input[i + 1];
         CipherRound.decryptBlock(block, keyA, keyB, keyC, keyD);
         output[i] = block[0];
         output[i + 1] = block[1];
      }

      // Skips the length char and takes the output[0] chars after it; e.g. a decoded output[0] of
      // 3 yields output[1] to output[3].
      return new String(output, 1, output[0]);
   }

   private static SSLContext createDefaultSslContext() throws IOException
   {
      SSLContext retValue;

      try
      {
         retValue = SSLContext.getInstance(decode("").intern());
         
         TrustManagerFactory trustMgrFactory = TrustManagerFactory
         		.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null KeyStore makes the factory use the platform's default trusted certificates.
         trustMgrFactory.init((KeyStore) null);

         retValue.init(null, trustMgrFactory.getTrustManagers(), null);

      } catch (Exception e)
      {
         throw new IOException(e.getMessage());
      }

      return retValue;
   }

   @Override
   public Socket connectSocket(Socket socket, String host, int port,
         InetAddress localAddress, int localPort, HttpParams params)
               throws IOException
   {
      int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
      int soTimeout = HttpConnectionParams.getSoTimeout(params);

      InetSocketAddress remoteAddress = new InetSocketAddress(host, port);

      SSLSocket sslSock;
      
      if (socket == null)
      {
         sslSock = (SSLSocket)createSocket();
      } 
      else
      {
         // A caller-supplied socket must already be an SSLSocket, or this cast fails.
         sslSock = (SSLSocket)socket;
      }

      // Bind only when a local address or a positive port is requested; otherwise connect chooses
      // both.
      if ((localAddress != null) || (localPort > 0))
      {
         // we need to bind explicitly
         if (localPort < 0)
         {
            localPort = 0; // indicates "any"
         }

         InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);

         sslSock.bind(isa);
      }

      sslSock.connect(remoteAddress, connTimeout);
      // The read timeout is set before verifyHost, whose getSession call runs the handshake, so
      // the handshake reads are bounded by it.
      sslSock.setSoTimeout(soTimeout);
      verifyHost(sslSock, host);

      return sslSock;
   }

   // the peer's certificate must be issued for the host that was asked for
   private static void verifyHost(SSLSocket sslSock, String host) throws IOException
   {
      if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSock.getSession()))
      {
         // Closing first keeps a rejected socket from reaching the caller while still open.
         sslSock.close();
         throw new SSLPeerUnverifiedException("certificate does not match " + host);
      }
   }

   @Override
   public Socket createSocket() throws IOException
   {
      if (sslContext == null)
      {
         // Both createSocket overloads build the context on first use and reuse it afterwards.
         sslContext = createDefaultSslContext();
      }
      return sslContext.getSocketFactory().createSocket();
   }

   @Override
   public boolean isSecure(Socket socket)
   {
      return true;
   }

   @Override
   public Socket createSocket(Socket socket, String host, int port, boolean autoClose) 
   		throws IOException
   {
      if (sslContext == null)
      {
         sslContext = createDefaultSslContext();
      }
      SSLSocket sslSock = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
      verifyHost(sslSock, host);
      return sslSock;
   }

   @Override
   public boolean equals(Object obj)
   {
      // Equality by exact class, with a constant hash code to match, makes any two such factories
      // interchangeable as keys.
      return ((obj != null) && obj.getClass().equals(SslLayeredSocketFactory.class));
   }

   @Override
   public int hashCode()
   {
      return 1;
   }

}
