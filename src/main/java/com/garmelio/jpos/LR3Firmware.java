package com.garmelio.jpos;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jpos.JposConst;

//=============================================  LR3Firmware  =========================================================================================
class LR3Firmware extends Thread {

    /**
     * Single-byte codes of the bootloader link: data blocks start with STX, and replies start with
     * ACK, ETX or ERR.
     */
    final byte STX = 0x02;
    final byte ETX = 0x03;
    final byte ENQ = 0x05;
    final byte ACK = 0x06;
    final byte NAK = 0x15;
    final byte ERR = 0;
    /**
     * The size limit depends on the load address. A load at 0x01000000 takes up to 0x080000 bytes
     * (512 KiB). A load at 0x01008000 starts 0x8000 higher and takes up to 0x080000 - 0x8000 =
     * 0x078000 bytes.
     */
    private final long SIZE_FULL = 0x080000;
    /**
     * Result codes of BootLoader and sendFile.
     */
    public static final int BL_OK = 0;
    public static final int BL_COULD_NOT_OPEN_FILE = 1;
    public static final int BL_BAD_FILE_FORMAT = 2;
    public static final int BL_COMM_ERROR = 3;
    public static final int BL_FLASH_ERROR = 4;
    public static final int BL_ABORT = 5;
    public static final int BL_NO_FILE = 6;
    private final int SIZE_PARTIAL = 0x078000;
    private final int _4MB_ = 0x400000;
    // program data
    private SerialPrinter m_printer;
    /**
     * Set by stopUpdateFirmware and polled by the header and data loops in sendFile, which then
     * end with BL_ABORT.
     */
    private volatile boolean m_bExit = false;
    private String m_fileName;
    public int m_nReturn;

    private int m_nOldBaudrate = 0;

    public LR3Firmware(SerialPrinter printer) {
        m_printer = printer;
        reset();
        m_nOldBaudrate = printer.getBaudrate();
    }

    public void reset() {
        m_fileName = new String("");
        m_bExit = false;
        m_nReturn = 0;
    }

    public int getReturn() {
        return m_nReturn;
    }

    private int initializePort() {
        String szPort = m_printer.getPort();
        int nBaudrate = m_printer.getBaudrate();
        int nFlow = m_printer.getFlowControl();
        int nPortType = m_printer.getPortType();
        return m_printer.initializePort(szPort, nBaudrate, nFlow, nPortType);
    }

    private int reopenPort() {
        closePort();
        return initializePort();
    }

    private void setBaudRate(int nBaudRate) {
        m_printer.setBaudRate(nBaudRate);
    }

    private synchronized int commandTX(byte bytes[], int bytes_to_write) {
        return m_printer.commandTX(bytes, bytes_to_write);
    }

    private int commandRX(byte bytes[], int nbytes) {
        return m_printer.commandRX(bytes, nbytes);
    }

    public int closePort() {
        return m_printer.closePort();
    }

    private void enableStatusChecking(boolean bEnable) {
        m_printer.enableStatusChecking(bEnable);
    }

    // fire progress event (JPOS_SUE_UF_PROGRESS + progress percentage)
    private void fireProgressEvent(int nProgress) {
        // Only the first registered EventManager gets the event, and with none registered it is
        // dropped. For example, 40% becomes event 2140.
        if (m_printer.m_lstEventsManager.size() <= 0) {
            return;
        }
        ((EventManager) m_printer.m_lstEventsManager.get(0)).addStatusUpdateEvent(JposConst.JPOS_SUE_UF_PROGRESS + nProgress);
    }

    // fire fail event
    private void fireStatusEvent(int nStatusEvent) {
        if (m_printer.m_lstEventsManager.size() <= 0) {
            return;
        }
        ((EventManager) m_printer.m_lstEventsManager.get(0)).addStatusUpdateEvent(nStatusEvent);
    }

    // Public interface. Some checks are made here to prevent unnecessary Thread execution.
    public int BootLoader(String fileName) throws IOException {

        // Runs the whole update on the calling thread and returns a BL_ code. Status checking
        // stays off for the transfer and is turned back on before each return below (by run()
        // when a read of the file throws).
        Debug("BootLoader:: enter:" + fileName);
        enableStatusChecking(false);
        // Initializes crc table.
        Crc16.MakeTable();

        Debug("BootLoader:: 1");
        File file_exist;
        try {
            // make sure the file exists
            file_exist = new File(fileName);
            if (!file_exist.exists() || file_exist.isDirectory()) {
                enableStatusChecking(true);
                return BL_NO_FILE;
            }
        } catch (Exception e) {
            enableStatusChecking(true);
            return BL_NO_FILE;
        }
        Debug("BootLoader:: 2");

        // open the file descriptor
        RandomAccessFile file = new RandomAccessFile(file_exist, "r");
        if (file == null) {
            enableStatusChecking(true);
            return BL_COULD_NOT_OPEN_FILE;
        }

        int ret;
        try {
            Debug("BootLoader:: 3");

            // Obtains length of file
            long file_size = file.length();

            int nStartingAddress = -1;

            Debug("BootLoader:: 4");

            // Obtains starting address of code (last 4 bytes of the file).
            file.seek(file_size - 4);
            // The last 4 bytes hold the load address low byte first, but readInt reads high byte
            // first, so the result is swapped back. Bytes 00 00 00 01 read as 0x00000001 and
            // become 0x01000000. For a file shorter than 4 bytes, seek gets a negative position
            // and throws IOException, which run() reports as BL_BAD_FILE_FORMAT.
            nStartingAddress = toReverse(file.readInt());

            // go back to the begining for doing crc
            file.seek(0);

            Debug("BootLoader:: 5");
            // Do CRC16 on file
            int fileCRC = Crc16.GetCRC16(file, file_size);
            // should be a value <= 65535
            fileCRC &= 0xFFFF;
            Debug("BootLoader:: 6");

            // go back to the begining to send this file
            file.seek(0);

            Debug("BootLoader:: 7");
            // sendFile reads the payload with readByte from the current position, so the file must
            // be back at offset 0 here.
            ret = sendFile(file, nStartingAddress, fileCRC);
            Debug("BootLoader:: 8");
        } finally {
            // close the file
            file.close();
        }
        // enable the polling
        enableStatusChecking(true);
        // Only comm errors and aborts (both JPOS_SUE_UF_FAILED_DEV_UNKNOWN) and flash errors
        // (JPOS_SUE_UF_FAILED_DEV_UNRECOVERABLE) fire a status event.
        // BL_OK and BL_BAD_FILE_FORMAT fire none.
        switch (ret) {

            case BL_COMM_ERROR: {
                fireStatusEvent(JposConst.JPOS_SUE_UF_FAILED_DEV_UNKNOWN);
            }
            break;

            case BL_FLASH_ERROR: {
                fireStatusEvent(JposConst.JPOS_SUE_UF_FAILED_DEV_UNRECOVERABLE);
            }
            break;

            case BL_ABORT: {
                fireStatusEvent(JposConst.JPOS_SUE_UF_FAILED_DEV_UNKNOWN);
            }
            break;
        }
        return ret;
    }

    // Activates the Boot Loader code.
    private void ActivateBootLoader() {
        // The printer's current baud rate is unknown, so the boot message goes out twice at every
        // rate, which takes at least 8 x 100 ms. The port is left at 500000; sendFile reopens it
        // and switches to 115200.
        Debug("ActiveateBootLoader: enter");
        int i;
        int nBaud[] = {1200, 2400, 4800, 9600, 19200, 38400, 115200, 500000};
        byte[] bootloader_message = {0x1D, (byte) 0xFF, 'B', 'L', '\r', (byte) 0xFF};
        int len = 6;

        // The basic boot message for all printers is the following:
        // Characters: GS, xFF, char 'B', char 'L', CR, xFF

        Debug("ActiveateBootLoader: 1");
        // Sends the boot message 2 times with a 50ms delay, at each of the possible baudrates.
        for (i = 0; i < 8; i++) {
            setBaudRate(nBaud[i]);
            Debug("ActiveateBootLoader: 2");
            commandTX(bootloader_message, len);
            Debug("ActiveateBootLoader: 3");
            Sleep(50);
            commandTX(bootloader_message, len);
            Debug("ActiveateBootLoader: 4");
            Sleep(50);
            Debug("ActiveateBootLoader: 5");
        }
        Debug("ActiveateBootLoader: Exit");
    }

    /**
     * An interrupt is ignored and only shortens the wait.
     */
    private void Sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception j) {
        }
    }

    // Converts a short to a 2-byte low/high array.
    private byte[] toLH(short data) {
        byte aux[] = new byte[2];
        // For example, 0x1234 becomes {0x34, 0x12}.
        aux[0] = (byte) (data & 0xFF);
        aux[1] = (byte) ((data >> 8) & 0xFF);
        return aux;
    }

    // Converts an integer to a 4-byte low/high array.
    private byte[] toLH(int data) {
        byte aux[] = new byte[4];
        // For example, 0x01000000 becomes {0x00, 0x00, 0x00, 0x01}.
        aux[0] = (byte) (data & 0xFF);
        aux[1] = (byte) ((data >> 8) & 0xFF);
        aux[2] = (byte) ((data >> 16) & 0xFF);
        aux[3] = (byte) ((data >> 24) & 0xFF);
        return aux;
    }

    // Converts the low 16 bits of an integer to a 2-byte low/high array.
    private byte[] toLHShort(int data) {
        byte aux[] = new byte[2];
        aux[0] = (byte) (data & 0xFF);
        aux[1] = (byte) ((data >> 8) & 0xFF);
        return aux;
    }

    // Reverses the byte order of an integer (4 byte)
    private int toReverse(int data) {
        byte aux1[] = new byte[4];
        aux1[0] = (byte) (data & 0xFF);
        aux1[1] = (byte) ((data >> 8) & 0xFF);
        aux1[2] = (byte) ((data >> 16) & 0xFF);
        aux1[3] = (byte) ((data >> 24) & 0xFF);
        int nResult = 0;
        nResult = (((int) aux1[0]) << 24) & 0xFF000000;
        nResult += ((((int) aux1[1]) << 16) & 0x00FF0000);
        nResult += ((((int) aux1[2]) << 8) & 0x0000FF00);
        nResult += ((int) aux1[3]);
        return nResult;
    }

    // Reverses the byte order of a short (2 byte)
    private short toReverse(short data) {
        byte aux1[] = new byte[2];
        aux1[0] = (byte) (data & 0xFF);
        aux1[1] = (byte) ((data >> 8) & 0xFF);
        short nResult = 0;
        nResult = (short) ((((short) aux1[0]) << 8) & 0xFF00);
        nResult += (((short) aux1[1]));
        return nResult;
    }

    /**
     * Reads one reply and maps it as follows. 0..255 means ACK followed by that byte. -2 means ACK
     * alone, or nTries empty reads; each try sleeps 10 ms, so 100 tries take at least 1 s. -3
     * means ETX, -4 means ERR, and -1 means any other first byte. After -1 or a timeout, input is
     * drained one byte at a time until a read returns nothing, so leftover bytes are not taken as
     * the next reply.
     */
    private int GetReply2B(final int nTries) {
        Debug("GetReply2B: enter");
        int nresult;
        int ncount_tries;
        byte replyPacket[] = new byte[8];

        ncount_tries = 0;
        while ( ncount_tries < nTries ) {
            Sleep ( 10 );
            replyPacket[0] = 0;
            replyPacket[1] = 0;

            Debug("GetReply2B: start to read RX loop= " + ncount_tries);
            nresult = commandRX(replyPacket, 2);
            Debug("GetReply2B: commandRX=" + nresult);
            Debug("GetReply2B: aux[0]=" + replyPacket[0]);
            Debug("GetReply2B: aux[1]=" + replyPacket[1]);
            // Only reads that return 0 or less use up a try.
            if (nresult <= 0) {
                ncount_tries++;
                continue;
            }

            switch (replyPacket[0]) {
                case ERR:
                    return -4;

                case ETX:
                    return -3;

                // The second byte is taken as unsigned, so package number 0xFF gives 255, not -1.
                case ACK:
                    if (nresult == 2)
                        return (replyPacket[1] & 0x00FF);
                    else
                        return -2; /// timeout !!! ///

                default:
                    // unexpected reply: drain the input
                    nresult = 1;
                    while ( nresult > 0) nresult = commandRX(replyPacket, 1);
                    return -1; // return anything else but 0
            }
        }
        Debug("GetReply2B: clear buffer");
        nresult = 1;
        while ( nresult > 0) nresult = commandRX(replyPacket, 1);

        Debug("GetReply2B: exit");
        return ( -2 ); /// timeout !!! ///
    }

    /**
     * Protocol steps: wake the bootloader, sync, send a 12-byte file header, then send the data in
     * numbered blocks. Every return after the boot message calls reopenPort first.
     */
    private int sendFile(RandomAccessFile fileSource, int nStartingAddress, int fileCRC) {

        int wHeaderCRC; // To receive result of CRC calculation on token array excluding Header CRC bytes.

        int nTimeout = 0;
        int next_package;

        Debug("sendFile::enter");


        long _filesize;
        try {
            _filesize = fileSource.length();
        } catch (Exception f) {
            return BL_BAD_FILE_FORMAT;
        }

        Debug("sendFile::1-> startAddress=" + nStartingAddress);
        // Entire memory space
        if (nStartingAddress == 0x01000000) {
            if (_filesize > SIZE_FULL) {
                return BL_BAD_FILE_FORMAT;
            }
        } else {
            // partial memory space
            if (nStartingAddress == 0x01008000) {
                if (_filesize > SIZE_PARTIAL) {
                    return BL_BAD_FILE_FORMAT;
                }
            } else {
                // other memory block
                if (nStartingAddress > 0x01008000) {
                    /// some more check
                    if (_filesize > _4MB_ - nStartingAddress) {
                        return BL_BAD_FILE_FORMAT;
                    }
                    // Before loading to a higher block, 1D F9 41 00 is sent, and the printer must
                    // answer with exactly 'E' in one byte. Otherwise the transfer ends before the
                    // bootloader is woken.
                    byte flush [] = new byte [4];
                    flush[0] = 0x1D;
                    flush[1] = (byte) 0xF9;
                    flush[2] = 0x41;
                    flush[3] = 0x00;
                    byte buff_send [] = new byte [1];
                    buff_send[0] = ' ';
                    if ( commandTX(flush, 4) != 4 ) return BL_BAD_FILE_FORMAT;
                    if ( commandRX(buff_send, 1) != 1 ) return BL_BAD_FILE_FORMAT;
                    if ( buff_send[0] != 'E') return BL_BAD_FILE_FORMAT;

                } else {
                    return BL_BAD_FILE_FORMAT;
                }
            }
        }

        Debug("sendFile::2");
        // After the boot message at every rate, the port is closed, left for 1 s and reopened, and
        // then set to 115200 for the rest of the transfer.
        ActivateBootLoader();
        Sleep(300);

        Debug("[SerialPrinter][SendFile] Reopening port at 115200bps\n");
        closePort();
        Sleep(1000);
        int nRet = initializePort();

        setBaudRate(115200);

        Debug("sendFile::2-1");
        // Sending Boot command 115200....
        byte[] bootloader_message = {0x1D, (byte) 0xFF, 'B', 'L', '\r', (byte) 0xFF};
        int len = 6;
        // The boot message is repeated at 115200; a short write aborts.
        if ( commandTX(bootloader_message, len) != len ) {
            reopenPort();
            return BL_ABORT;
        }

        Debug("sendFile::3");
        int Counts = 0;
        Sleep(50);
        // The printer must echo the sync pattern byte-reversed (55 AA F0 0F becomes 0F F0 AA 55)
        // within one 4-byte read. There are up to 100 tries of about 350 ms each, so roughly 35 s
        // pass before BL_ABORT.
        byte sync_pattern[] = new byte[4];
        sync_pattern[0] = 0x55;
        sync_pattern[1] = (byte) 0xAA;
        sync_pattern[2] = (byte) 0xF0;
        sync_pattern[3] = (byte) 0x0F;
        byte sync_reply[] = new byte[4];
        sync_reply[0] = 0x0F;
        sync_reply[1] = (byte) 0xF0;
        sync_reply[2] = (byte) 0xAA;
        sync_reply[3] = (byte) 0x55;

        int connected = 0;
        // used for the sync reply and afterwards for the file info header
        byte replyPacketTemp[] = new byte[256];

        Debug("sendFile::4");
        while ( Counts < 100 )
        {

            commandTX(sync_pattern, 4);

            Sleep(250);
            nRet = commandRX(replyPacketTemp, 4);

            Debug("sendFile: get start code=" + nRet);
            Debug("sendFile: start code b0=" + replyPacketTemp[0]);
            Debug("sendFile: start code b1=" + replyPacketTemp[1]);
            Debug("sendFile: start code b2=" + replyPacketTemp[2]);
            Debug("sendFile: start code b3=" + replyPacketTemp[3]);
            if ((nRet == 4) && (replyPacketTemp[0] == sync_reply[0]) && (replyPacketTemp[1] == sync_reply[1]) && (replyPacketTemp[2] == sync_reply[2]) && (replyPacketTemp[3] == sync_reply[3])) {
                connected = 1;
                break;
            }
            Counts++;
            Sleep(100);
        }

        if ( connected == 0 ) {
            reopenPort();
            return BL_ABORT;
        }

        Sleep(300);

        Debug("[SerialPrinter][SendFile] Sending file info\n");
        Debug("sendFile::5");
        // Stores 32-bit Starting Address in LH format.

        Debug("sendFile: startAddress=" + nStartingAddress);
        // Header layout, all low byte first: bytes 0-3 hold the start address, 4-7 the file size,
        // 8-9 the file CRC, and 10-11 the CRC of bytes 0-9. A size of 20000 = 0x4E20 is stored as
        // 20 4E 00 00.
        System.arraycopy(toLH(nStartingAddress), 0, replyPacketTemp, 0, 4);

        // Stores 32-bit File Size in LH format.
        int nsize = (int) _filesize;
        Debug("sendFile: nsize=" + nsize);
        System.arraycopy(toLH(nsize), 0, replyPacketTemp, 4, 4);

        // Stores fileCRC .
        Debug("sendFile: fileCRC=" + fileCRC);
        System.arraycopy(toLHShort(fileCRC), 0, replyPacketTemp, 8, 2);

        Debug("sendFile: 5-1");
        // Initializes crc table.
        Crc16.MakeTable();

        // Calculates CRC on the file info excluding Header CRC bytes.
        wHeaderCRC = Crc16.GetCRC16(replyPacketTemp, 10, 0) & 0xFFFF;
        Debug("sendFile: headerCRC=" + wHeaderCRC);

        System.arraycopy(toLHShort(wHeaderCRC), 0, replyPacketTemp, 10, 2);

        int bytes_to_write = 12;
        int reply = 0;

        Debug("sendFile: 6");
        // Only reply 0 moves on, and ETX or -5 aborts. Any other reply, including a timeout or an
        // ACK with a nonzero byte, resends the header with no retry limit until m_bExit is set.
        while (true) {
            //*************************************************************//
            // Sending File Information..
            //*************************************************************//
            Debug("sendFile: write header");
            commandTX(replyPacketTemp, bytes_to_write);
            // wait for reply
            Sleep(100);
            reply = GetReply2B(100);
            Debug("sendFile: reply=" + reply);

            switch (reply) {
                case 0:
                    Debug("[SerialPrinter][SendFile] File info sent\n");
                    break;

                case -5: //  "Device is not open"
                {
                    Debug("[SerialPrinter][SendFile] Device not open\n");
                    break;
                }

                case -3: // end of TX
                {
                    Debug("[SerialPrinter][SendFile] Unexpected end of transmission\n");
                    break;
                }
                default:
                    if (m_bExit) {
                        Debug("[SerialPrinter][SendFile] Exit\n");
                        Debug("[SerialPrinter][SendFile] Return BL_ABORT\n");
                        reopenPort();
                        return BL_ABORT;
                    }
                    continue;
            }
            // Reached only for 0, -3 and -5, because the default case either continues or returns.
            if ( reply == 0) break;
            reopenPort();
            return BL_ABORT;
        }


        //*************************************************************//
        // Sending file data...
        //*************************************************************//
        long npackagesize;
        long nbytes;
        byte package_count ;
        int auxCRC = 0;

        // wait two seconds
        Sleep(2000);
        int n = 0;

        // package_count is one byte on the wire and wraps, cycling through 0x00-0xFF over the
        // blocks.
        package_count = 0;
        npackagesize = 0x1000;

        nbytes = 0;
        // Block layout: STX, the package number, the payload length low byte first, then up to
        // 4096 payload bytes. The payload CRC follows in a separate 2-byte write.
        byte data[] = new byte [4096 + 8];
        while (!m_bExit)
        {
            data [0] = STX;
            data [1] = package_count;

            // nbytes counts the bytes read so far, this block included, before the block is
            // acknowledged. A 10000-byte file is sent as blocks of 4096, 4096 and 1808.
            if (_filesize > npackagesize + nbytes) {
                nbytes += npackagesize;
                n = (short) npackagesize;
            }
            else {
                n = (int)(_filesize - nbytes);
                nbytes = _filesize;
            } // last data pack

            System.arraycopy(toLH((short)n), 0, data, 2, 2);

            try {
                for ( int i = 0; i < n; ++ i )
                    data [4 + i] = (byte) fileSource.readByte();
            }
            catch (Exception e) {
                reopenPort();
                return BL_BAD_FILE_FORMAT;
            }
            n += 4;
            // The CRC covers only the payload from offset 4, not the 4-byte head.
            auxCRC = Crc16.GetCRC16(data, (n - 4), 4) & 0xFFFF; // CRC16 of Send data package...

            byte buff_fileCRC [] = toLHShort(auxCRC);           // fill the buffer for package CRC data...
            Debug("sendFile: packCrc15=" + Integer.toHexString(auxCRC));
            // Sending file data in blocks of up to 4096 bytes; the block is resent
            // while the reply equals the current package number.
            do {
                Debug("[SerialPrinter][SendFile] Clearing local buffers\n");

                commandTX(data, n);
                commandTX(buff_fileCRC, 2);

                // try 100 times limit..for timeout
                next_package = GetReply2B(100);
                Debug("[SerialPrinter][SendFile] Reply = " + next_package);
                Debug("[SerialPrinter][SendFile] Package # = " + package_count);
                if (m_bExit) {
                    Debug("[SerialPrinter][SendFile] Exit\n");
                    Debug("[SerialPrinter][SendFile] Return BL_ABORT\n");
                    //Transmission gracefully terminated.
                    reopenPort();
                    return BL_ABORT;
                }

                // -1 and -2 are turned into the current package number, so the same block is
                // resent. Any other ACK value moves on to the next block.
                switch (next_package) {
                    case -4:
                    {
                        Debug("[SerialPrinter][SendFile]Flash memory error\n");
                        Debug("[SerialPrinter][SendFile] Return BL_FLASH_ERROR\n");

                        reopenPort();
                        return BL_FLASH_ERROR;
                    }
                    case -1:
                        Debug("[SerialPrinter][SendFile] Error on package " + package_count);
                        next_package = package_count;
                        break;

                    case -2:
                        Debug("[SerialPrinter][SendFile] Timeout on package " + package_count);
                        next_package = package_count;
                        break;

                    case -3:
                        // ETX means success only once the last block has been read; earlier, it
                        // ends the transfer as a comm error.
                        if (nbytes == _filesize) {
                            Debug("[SerialPrinter][SendFile] File transfer finished\n");
                            Debug("[SerialPrinter][SendFile] Return BL_OK\n");

                            reopenPort();
                            return BL_OK;
                        } else {
                            Debug("[SerialPrinter][SendFile] Unexpected end of transmission\n");
                            Debug("[SerialPrinter][SendFile] Return BL_COMM_ERROR\n");

                            reopenPort();
                            return BL_COMM_ERROR;
                        }

                    default:
                        break;
                }/// end sw

            } while (next_package == package_count);

            // For example, 8192 of 20000 bytes gives 40, reported as event 2140. 0 and 100 are
            // held back, and 100 is sent only after the 5 s wait at the end.
            int nProgress = (int)((100 * nbytes) / _filesize);
            if (( nProgress != 100 ) && ( nProgress != 0  )) {
                fireProgressEvent(nProgress);
            }
            ++package_count;


            if (nbytes >= _filesize) {
                break;
            }
        }///w

        if (!m_bExit) {
            Debug("[SerialPrinter][SendFile] File successfully transferred\n");

            Sleep(5000);
            fireProgressEvent(100);
            reopenPort();
            return BL_OK;
        }
        Debug("[SerialPrinter][SendFile] Error: Cannot transfer file\n");

        reopenPort();
        return BL_ABORT;
    }

    // update the firmware
    public void startUpdateFirmware(String szFilePathName) {
        // stop previous thread
        if (isAlive()) stopUpdateFirmware();

        // clear the flag
        m_bExit = false;
        // A Thread object can be started only once, so this object supports a single update run.
        m_fileName = szFilePathName;
        // start the thread
        start();
    }

    // stop the updating firmware thread
    public void stopUpdateFirmware() {
        // This waits until sendFile has left through its own abort path, closed the file and
        // reopened the port.
        m_bExit = true;
        try {
            join();
        } catch (InterruptedException e) {
        }
    }

    // thread body
    public void run() {
        try {
            m_nReturn = BootLoader(m_fileName);
        } catch (Exception e) {
            // the file could not be read (shorter than 4 bytes, a read error)
            m_nReturn = BL_BAD_FILE_FORMAT;
            enableStatusChecking(true);
        }
    }

    /**
     * Debug output is discarded, so the calls above have no effect.
     */
    public static void Debug(String szDebug) {
    }
};
