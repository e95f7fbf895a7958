package com.garmelio.jpos;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one TCP connection to a printer. Once connected, a thread pings the host and closes or
 * reopens the connection as the host goes away or comes back.
 */
public class LR3Socket extends Thread {
    volatile Socket m_socket = null;
    volatile DataInputStream m_input = null;               // input stream
    volatile PrintStream m_output = null;               // output stream
    volatile boolean m_bThreadRunning = false;       // check if thread running
    volatile Thread m_thread = null;                 // the thread that runs run()
    String m_ipAddress = new String("");             // ip address
    int m_nPort;                                        // ip port
    /**
     * While open() runs, a second open() waits for it and reopen() returns true, so the monitor
     * thread never starts a connect over one in progress.
     */
    volatile boolean m_bConnecting = false;          // check if connecting

    public void debugmsg(String szMessage) {
    }

    public synchronized boolean open(String ipaddress, int ipport) {
        try {
            // check if connecting
            if (m_bConnecting) return ( false );

            debugmsg("LR3Socket: connect to ipAddress=" + ipaddress);
            debugmsg("LR3Socket: connect to ipport=" + ipport);

            m_bConnecting   = true;                         // set the flag
            m_ipAddress     = ipaddress;
            m_nPort         = ipport;

            // manual disconnect
            if ((m_socket != null) && (m_socket.isConnected() )) {
                debugmsg("LR3Socket: disconnect");
                m_input.close();
                debugmsg("LR3Socket: disconnect 1");
                m_output.close();
                debugmsg("LR3Socket: disconnect 2");
                m_socket.close();
                debugmsg("LR3Socket: disconnect 3");
                m_socket = null;
                m_input = null;
                m_output = null;
            }
            // create new socket
            m_socket = new Socket();

            debugmsg("LR3Socket: start connect");
            // Connect waits up to 3000 ms; a failure throws, and the catch below reports false.
            m_socket.connect ( new InetSocketAddress(m_ipAddress, m_nPort), 3000);
            debugmsg("LR3Socket: end connect");

            // check again if socket connected
            if (!isConnected()) {
                debugmsg("LR3Socket: connect failed");
                m_socket = null;
                m_bConnecting = false;
                return false;
            }
            debugmsg("LR3Socket: connect OK");

            // Reads block for at most 5000 ms. The timeout throws SocketTimeoutException, which
            // read() turns into 0.
            m_socket.setSoTimeout(5000);                     // set the socket timeout
            // Nagle's algorithm is turned off so short commands are sent at once.
            m_socket.setTcpNoDelay(true);                   // set the setting
            m_socket.setKeepAlive(true);

            // create new input stream and output stream
            m_input = new DataInputStream(m_socket.getInputStream());
            m_output = new PrintStream(m_socket.getOutputStream());


            // When open() is called from the monitor thread through reopen(), that thread is alive
            // and is not started again.
            m_bConnecting = false;                           // reset the connecting

            // start the thread for ethernet update
            startThread();

        } catch (Exception e) {
            // reset the flag
            m_bConnecting = false;
            debugmsg("LR3Socket: get error message =" + e.getMessage());
            return false;
        }

        return ( m_socket.isConnected() );
    }

    // re-open
    private boolean reopen() {
        if (m_bConnecting) {
            return true;
        }
        return ( open(m_ipAddress, m_nPort ));
    }

    // check if it is connected
    public boolean isConnected() {
        if (m_socket == null) {
            return false;
        }
        // Socket.isConnected() stays true after close(), so every close path nulls m_socket to
        // make this return false.
        return ( m_socket.isConnected() );
    }

    // close the connection
    public boolean close() {
        try {
            stopThread();                                       // stop the thread first
            // check if socket exists
            if (m_socket != null) {
                m_input.close();
                m_output.close();
                m_socket.close();
                m_socket    = null;
                m_input     = null;
                m_output    = null;
            }
        } catch (Exception e) {
        }

        return true;
    }

    // write the data
    public int write(byte bytes[], int bytes_to_write) {
        try {
            if (m_output == null) return ( 0 );
            if (!m_socket.isConnected()) return ( 0 );

            m_output.write(bytes, 0, bytes_to_write);
            m_output.flush();
            // PrintStream keeps an IOException to itself (a reset or broken link)
            if (m_output.checkError()) return ( 0 );

            return ( bytes_to_write );
        } catch (Exception e) {
        }

        // nothing write
        return ( 0 );
    }

    // read the data
    public int read(byte data[], int nlen) {
        try {
            // Returns -1 at end of stream and 0 on any exception, timeouts included.
            return ( m_input.read(data, 0, nlen) );
        }
        catch (Exception e) {
        }

        return ( 0 ); // nothing read
    }

    // check ethernet connection
    public boolean checkConnection() {
        try {
            // Sends one byte of TCP urgent data. Any exception, including one from a null
            // m_socket, reports the link as down.
            m_socket.sendUrgentData(0xFF);
            return ( true );
        } catch (Exception e) {
            return ( false );
        }
    }

    // ping to test ip environment
    public boolean ping(String szHostIP) {
        String szOutput = "";
        // a host name or address never begins with an option prefix
        if (szHostIP == null || szHostIP.startsWith("-")) return ( false );
        String os = System.getProperty("os.name").toLowerCase();
        List<String> command = new ArrayList<String>();
        command.add("ping");
        // Linux sends 3 echoes, and Windows sends 3 echoes with a 500 ms wait each; other systems
        // get no count option.
        if (os.startsWith("linux") == true) {
            command.add("-c");
            command.add("3");
        } else {
            if (os.startsWith("windows") == true) {
                command.add("-n");
                command.add("3");
                command.add("-w");
                command.add("500");
            }
        }
        // construct the command, the host is passed as a single argument
        command.add(szHostIP);
        try {
            // The command goes in as an argument array, not a shell string. Output is read to the
            // end, so this call blocks until ping exits.
            Process process = Runtime.getRuntime().exec(command.toArray(new String[0]));
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            // Lines are joined and searched for '%'. "100%" must be tested first, since total loss
            // also contains '%'.
            while ((line = stdInput.readLine()) != null) {
                szOutput += line;
            }
            stdInput.close();
            // reply with 100% loss
            if (szOutput.indexOf("100%") >= 0) return ( false );
            // reply with %
            if (szOutput.indexOf("%") >= 0) return ( true );
        } catch (IOException e) {
        }
        // No '%' in the output, or an IOException, counts as unreachable.
        return ( false );
    }

    // start the thread
    public void startThread() {
        if ((m_thread != null) && m_thread.isAlive()) return;
        m_bThreadRunning = true;
        // a Thread runs once, so each start after a close takes a new one
        m_thread = new Thread(this);
        m_thread.start();                   // start the thread
    }

    // stop the thread
    public void stopThread() {
        // Clearing the flag lets run() finish its current pass; this waits for that pass to end,
        // so the thread reopens nothing after close().
        m_bThreadRunning = false;
        try {
            if (m_thread != null) m_thread.join();
        } catch (Exception f) {
        }
    }

    // implement the thread
    public void run() {
        // Each pass pings the host, reconnects when it answers and no connection is up, closes the
        // streams when it does not answer, then waits 100 ms.
        while (m_bThreadRunning) {
            // keep checking the connection
            debugmsg(" start ping loop next");

            if (ping(m_ipAddress)) {
                // check if is in connection status
                debugmsg("LR3Socket: run->get ip, and try to reopen");
                if (!isConnected()) {
                    debugmsg("LR3Socket: run->reopen");
                    reopen();
                }
            } else {
                // loss ip address
                debugmsg("loss ip");
                // under open()'s lock, so a connect in progress is not closed and nulled midway
                synchronized (this) {
                    if (isConnected()) {

                        try {
                            debugmsg("LR3Socket: run->close");
                            m_input.close();
                            debugmsg("LR3Socket: run->close 1");
                            m_output.close();
                            debugmsg("LR3Socket: run->close 2");
                            m_socket.close();
                            debugmsg("LR3Socket: run->close 3");
                            // Nulling the fields makes isConnected() false, so the next successful
                            // ping triggers reopen().
                            m_socket = null;
                            m_input = null;
                            m_output = null;
                            debugmsg("LR3Socket: run->close 4");
                        } catch (Exception e) {
                            debugmsg("LR3Socket: run->error=" + e.getMessage());
                        }
                        debugmsg("LR3Socket: run->close end");
                    }
                }
            }
            debugmsg("LR3Socket: run->next loop");
            try {
                // sleep 100ms for next check
                sleep ( 100 ) ;
            } catch (Exception e) {
            }
        }
    }
};
