/*
 * Collects the same eight Windows memory, CPU and disk statistics through the native getStats()
 * from SaSysStats. It publishes each statistic the manager has enabled as the "Value" attribute of
 * a reused message. After adding the messages, one pass also calls processMsgs once. Any Exception
 * from the pass is printed and swallowed, so the base collection thread keeps running and tries
 * again on the next interval.
 */
package com.tellabex.perfmon;

public class PMWindows_NTSysStats extends PMSysStats implements IPMConstants
{
    //---------------------------------------------------------------
    static
    {
        // Loaded when the class is initialized. A load failure makes the class unusable before any
        // instance exists.
        System.loadLibrary("SaSysStats");
    }
    //---------------------------------------------------------------

    public PMWindows_NTSysStats(IPMManager mgr)
    {
        // Uses the default 30-second interval and normal thread priority.
        super(mgr);

        // The messages are created once and reused, with only the Value attribute changing per
        // pass. Each name is also the getState key tested in update().
        m_avalableBytesMsg = new PMMsgBase( mgr, "AvailableBytes", 0 );
        m_commitedBytesMsg = new PMMsgBase( mgr, "CommitedBytes", 0 );
        m_pageFaultsMsg = new PMMsgBase( mgr, "PageFaults", 0 );
        
        m_cpuUserTimeMsg = new PMMsgBase( mgr, "CpuUserTime", 0 );

        m_diskBytesReadMsg = new PMMsgBase( mgr, "DiskBytesRead", 0 );
        m_diskBytesWriteMsg = new PMMsgBase( mgr, "DiskBytesWrite", 0 );
        m_diskReadsPerSecMsg = new PMMsgBase( mgr, "DiskReadsPerSec", 0 );
        m_diskWritesPerSecMsg = new PMMsgBase( mgr, "DiskWritesPerSec", 0 );
    }

    public native void getStats();

    public boolean update()
    {
        // A null manager skips collection entirely, and the method still returns true.
        if (m_mgr != null)
        {
            // Only Exception subclasses are caught. An Error such as UnsatisfiedLinkError from the
            // native call still escapes and ends the collection thread.
            try
            {
                // get the statistics with our native method
                getStats();

                // update each of the item we are gathering
                if( m_mgr.getState( "AvailableBytes" ) )
                {
                    // Large values print in scientific form. For example, 1.5e9 becomes "1.5E9"
                    // because String.valueOf(double) uses exponents from 10^7 up.
                    m_avalableBytesMsg.setAttr( "Value", String.valueOf( m_availableBytes ) );
                    m_mgr.addMsg( m_avalableBytesMsg );
                }
        
                if( m_mgr.getState( "CommitedBytes" ) )
                {
                    m_commitedBytesMsg.setAttr( "Value", String.valueOf( m_commitedBytes ) );
                    m_mgr.addMsg( m_commitedBytesMsg );
                }

                if( m_mgr.getState( "PageFaults" ) )
                {
                    m_pageFaultsMsg.setAttr( "Value", String.valueOf( m_pageFaultsPerSec ) );
                    m_mgr.addMsg( m_pageFaultsMsg );
                }

                if( m_mgr.getState( "CpuUserTime" ) )
                {
                    m_cpuUserTimeMsg.setAttr( "Value", String.valueOf( m_percentUserTime ) );
                    m_mgr.addMsg( m_cpuUserTimeMsg );
                }

                if( m_mgr.getState( "DiskBytesRead" ) )
                {
                    m_diskBytesReadMsg.setAttr( "Value", String.valueOf( m_avgDiskBytesRead ) );
                    m_mgr.addMsg( m_diskBytesReadMsg );
                }
        
                if( m_mgr.getState( "DiskBytesWrite" ) )
                {
                    m_diskBytesWriteMsg.setAttr( "Value", String.valueOf( m_avgDiskBytesWrite ) );
                    m_mgr.addMsg( m_diskBytesWriteMsg );
                }
        
                if( m_mgr.getState( "DiskReadsPerSec" ) )
                {
                    m_diskReadsPerSecMsg.setAttr( "Value", String.valueOf( m_diskReadsPerSec ) );
                    m_mgr.addMsg( m_diskReadsPerSecMsg );
                }
        
                if( m_mgr.getState( "DiskWritesPerSec" ) )
                {
                    m_diskWritesPerSecMsg.setAttr( "Value", String.valueOf( m_diskWritesPerSec ) );
                    m_mgr.addMsg( m_diskWritesPerSecMsg );
                }
                // Runs once per pass, after every enabled message for this pass has been added.
                m_mgr.processMsgs();
            }
            catch (Exception exc)
            {
                // Only the message text is printed. An exception without a message prints as
                // "null".
                System.out.println("Exception getting statistics: " + exc.getMessage());
            }
        }
        // Returns true even after a caught failure, and the base loop ignores the value either
        // way.
        return true;
    }

    //-----------------------------
    // MEMBERS
    //-----------------------------
    // statistics that are available
    double m_availableBytes = 0;
    double m_commitedBytes = 0;
    double m_pageFaultsPerSec = 0;

    double m_percentUserTime = 0;

    double m_avgDiskBytesRead = 0;
    double m_avgDiskBytesWrite = 0;
    double m_diskReadsPerSec = 0;
    double m_diskWritesPerSec = 0;

    // messages for updating that item
    PMMsgBase m_avalableBytesMsg;
    PMMsgBase m_commitedBytesMsg;
    PMMsgBase m_pageFaultsMsg;
    
    PMMsgBase m_cpuUserTimeMsg;
    
    PMMsgBase m_diskBytesReadMsg;
    PMMsgBase m_diskBytesWriteMsg;
    PMMsgBase m_diskReadsPerSecMsg;
    PMMsgBase m_diskWritesPerSecMsg;
}
