/*
 * Collects memory, CPU and disk figures on Windows through the native getStats() in the SaSysStats
 * library, each time the base collection thread calls update(). No Java code here assigns the
 * double fields. They are read right after getStats(), so they hold whatever that native call
 * stored. For each statistic whose name the manager has enabled, the value goes into the "Value"
 * attribute of a reused message, which is then passed to addMsg. Exceptions from getStats or the
 * manager are not caught, so they propagate out of update() and end the collection thread.
 */
package com.tellabex.perfmon;

public class PMWindowsNTSysStats extends PMSysStats implements IPMConstants
{
    //---------------------------------------------------------------
    static
    {
        // Runs once when the class is initialized. If the library cannot be loaded, the class
        // cannot be used and no instance is created.
        System.loadLibrary("SaSysStats");
    }
    //---------------------------------------------------------------

    public PMWindowsNTSysStats(IPMManager manager)
    {
            // Uses the default 30-second interval and normal thread priority.
            super(manager);
            
            // Each message is built once and reused on every update, with only its Value attribute
            // overwritten. Its name matches the getState key checked in update().
            m_avalableBytesMsg = new PMMsgBase( manager, "AvailableBytes", 0 );
            m_commitedBytesMsg = new PMMsgBase( manager, "CommitedBytes", 0 );
            m_pageFaultsMsg = new PMMsgBase( manager, "PageFaults", 0 );
            
            m_cpuUserTimeMsg = new PMMsgBase( manager, "CpuUserTime", 0 );
            
            m_diskBytesReadMsg = new PMMsgBase( manager, "DiskBytesRead", 0 );
            m_diskBytesWriteMsg = new PMMsgBase( manager, "DiskBytesWrite", 0 );
            m_diskReadsPerSecMsg = new PMMsgBase( manager, "DiskReadsPerSec", 0 );
            m_diskWritesPerSecMsg = new PMMsgBase( manager, "DiskWritesPerSec", 0 );
    }

    // declare native methods
    public native void getStats();

    // implement interface requirements
    public boolean update()
    {
        // With no manager, nothing is collected, but the method still returns true.
        if (m_mgr != null)
        {
            // get the statistics with our native method
            getStats();

            // update each of the item we are gathering
            if( m_mgr.getState( "AvailableBytes" ) )
            {
                // String.valueOf(double) switches to scientific notation at 10^7 and above, so
                // 1.5e9 available bytes is sent as "1.5E9".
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
                // The PageFaults message carries the per-second rate field.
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
            
        }
        // The base run loop ignores this result.
        return true;
    }
    
    //---------------------------------------------------------------
    // MEMBERS
    //---------------------------------------------------------------
    // statistics that are available
    double m_availableBytes;
    double m_commitedBytes;
    double m_pageFaultsPerSec;
    
    double m_percentUserTime;
    
    double m_avgDiskBytesRead;
    double m_avgDiskBytesWrite;
    double m_diskReadsPerSec;
    double m_diskWritesPerSec;
    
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
