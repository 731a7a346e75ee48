package com.ca.arcserve.netware.common.gui;

import static org.junit.Assert.assertArrayEquals;

import com.ca.arcserve.netware.common.ARCserveCommon;

import org.junit.Test;

public class VolumeAndDirectoryTest {

	@Test
	public void volumeAndDirectoryOfPaths() {
		// The pages are only constructed, without onTop, so no server check runs.
		ARCserveCommon node = new ARCserveCommon();
		CheckARCserveExistUI cx = new CheckARCserveExistUI(node);
		InoSetupUI ino = new InoSetupUI(node);
		String local = "file:/DATA2:/x", remote = "netware://Servers/SRV2/FileSystem/VOL1/Dir/Sub";
		// noDir stops at the volume, and noVolume lacks the ":/" that ends a local volume. Each
		// gives null where that part is missing.
		String noDir = "netware://Servers/SRV2/FileSystem/SYS", noVolume = "file:/SYS";
		// kind 0 keeps the colon, kind 1 drops it; the local form comes back upper-cased
		String[] want = { "DATA2:", "DATA2", "X", "VOL1:", "VOL1", "Dir/Sub", null, null, null };
		assertArrayEquals(want, new String[] { cx.getVolumeName(local, 0), cx.getVolumeName(local, 1), cx.getDirectoryName(local),
			cx.getVolumeName(remote, 0), cx.getVolumeName(remote, 1), cx.getDirectoryName(remote),
			cx.getVolumeName(noDir, 0), cx.getDirectoryName(noDir), cx.getDirectoryName(noVolume) });
		assertArrayEquals(want, new String[] { ino.getVolumeName(local, 0), ino.getVolumeName(local, 1), ino.getDirectoryName(local),
			ino.getVolumeName(remote, 0), ino.getVolumeName(remote, 1), ino.getDirectoryName(remote),
			ino.getVolumeName(noDir, 0), ino.getDirectoryName(noDir), ino.getDirectoryName(noVolume) });
	}
}
