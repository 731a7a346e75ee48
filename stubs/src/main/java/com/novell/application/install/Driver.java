// Stand-in for the installer framework: the host's driver, and the runner that loads an installer
// node by class name and drives its lifecycle:
//   java -cp <classpath> com.novell.application.install.Driver <node class> [interactive|silent|uninstall]
// Settings are system properties: stubs.productId, stubs.name, stubs.description, stubs.version (the
// node's identity), stubs.target (its destination path), and those ToolKit and NetWareNetwork read.
package com.novell.application.install;

import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.ToolKit;

import java.util.ArrayList;
import java.util.List;

public class Driver
{
	/** Results of run: done, failed (a step failed or threw, or abortError was called), wizard cancelled. */
	public static final int OK = 0, FAILED = 1, CANCELLED = 2;

	private static final Driver instance = new Driver();

	private Exception abortError;
	private String helpShown;
	private Object cleanUp;
	private InstallNode node;
	private InstallContainer product;

	private interface Step
	{
		int run() throws Exception;
	}

	public static Driver getInstance()
	{
		return instance;
	}

	public static boolean debugNodeAdd()
	{
		return false;
	}

	/** The path of the file in the install source, or the argument itself when it is not there. */
	public String findLicenseFile(String relName)
	{
		String path = ToolKit.getDefaultToolKit().getSourcePath() + "/" + relName;
		return new FileLocation(path).fileExists() ? path : relName;
	}

	public String findReadmeFile(String name)
	{
		return findLicenseFile(name);
	}

	public String getNITargetRelativeDirectory()
	{
		return null;
	}

	public String getNITargetDirectory()
	{
		return ToolKit.getDefaultToolKit().getNITargetPath();
	}

	public Profile getInstalledProfile(InstallLocationProxy location)
	{
		return new Profile();
	}

	/** Records the help or readme page the install asked to show. */
	public void showHelp(String path) { helpShown = path; }
	public String getHelpShown() { return helpShown; }
	/** Ends the install as failed: the runner stops after the current step. */
	public void abortError(Exception e) { if (abortError == null) abortError = e; }
	public Exception getAbortError() { return abortError; }
	public void setCleanUp(Object o) { cleanUp = o; }
	public Object getCleanUp() { return cleanUp; }
	/** The node being installed (its product id names a new products database record). */
	public InstallNode getNode() { return node; }

	/** The product container of the run, the parent of the child nodes created in it. */
	public InstallContainer getProduct() { return product; }

	/**
	 * Makes node the one being installed and gives it, and the run's product container, its identity
	 * from the system properties.
	 */
	public static void setNode(InstallNode node)
	{
		String simple = node.getClass().getSimpleName();
		instance.product = new InstallContainer();
		for (InstallNode n : new InstallNode[] { node, instance.product })
		{
			n.productID = System.getProperty("stubs.productId", simple.toUpperCase());
			n.name = n.idName = System.getProperty("stubs.name", simple);
			n.descriptiveName = System.getProperty("stubs.description");
			String[] v = (System.getProperty("stubs.version", "1.0.0") + ".0.0").split("\\.");
			n.majorVersion = Integer.parseInt(v[0]);
			n.minorVersion = Integer.parseInt(v[1]);
			n.revision = Integer.parseInt(v[2]);
		}
		instance.node = node;
	}

	/**
	 * Drives the node as the host does and returns OK, FAILED or CANCELLED. interactive: initialize,
	 * registerSettingsPanels, the wizard, preInstallValidate, install, applySettings,
	 * saveSettingsToResponseFile (and the response file is written) when a response file is named,
	 * complete; silent: the same without the wizard; uninstall: nodeRemove, remove.
	 */
	public static int run(final InstallNode node, String mode)
	{
		final boolean silent = "silent".equalsIgnoreCase(mode), uninstall = "uninstall".equalsIgnoreCase(mode);
		if (!silent && !uninstall && !"interactive".equalsIgnoreCase(mode))
			throw new IllegalArgumentException("mode: interactive, silent or uninstall, not " + mode);
		instance.abortError = null;
		instance.helpShown = null;
		instance.cleanUp = null;
		ToolKit.setSilentMode(silent);
		ToolKit.setInstallationMode(uninstall ? "Uninstall" : "Install");
		setNode(node);
		List<Step> steps = new ArrayList<Step>();
		steps.add(() -> {
			String target = System.getProperty("stubs.target");
			if (target != null)
				((InstallLocation) node.getDestinationLocation(0)).setPath(target);
			return OK;
		});
		if (uninstall)
		{
			steps.add(() -> node.nodeRemove((byte) 0, node.getDestinationLocation(0)));
			steps.add(() -> node.remove(node.getDestinationLocation(0)));
		}
		else
		{
			steps.add(() -> { node.initialize(); return OK; });
			steps.add(() -> {
				PanelManager manager = PanelManager.getInstance();
				manager.getPanels().clear();
				node.registerSettingsPanels(manager);
				return (silent || manager.runWizard()) ? OK : CANCELLED;
			});
			steps.add(() -> { node.preInstallValidate(node.getDestinationLocation(0)); return OK; });
			steps.add(() -> node.install(node.getDestinationLocation(0)));
			steps.add(() -> { node.applySettings(); return OK; });
			steps.add(() -> {
				if (ToolKit.getResponseFilePath() != null)
				{
					node.saveSettingsToResponseFile();
					ToolKit.getDefaultToolKit().getResponseFile().putString(null, null, null);
				}
				return OK;
			});
			steps.add(() -> { node.complete(node.getDestinationLocation(0)); return OK; });
		}
		for (Step step : steps)
		{
			int rc;
			try
			{
				rc = step.run();
			}
			catch (Exception e)
			{
				instance.abortError(e);
				rc = FAILED;
			}
			if (rc == CANCELLED && instance.abortError == null)
				return CANCELLED;
			if (rc != OK || instance.abortError != null)
				return FAILED;
		}
		return OK;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 1)
		{
			System.err.println("usage: Driver <node class> [interactive|silent|uninstall]");
			System.exit(FAILED);
		}
		InstallNode node = (InstallNode) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		int rc = run(node, args.length > 1 ? args[1] : "interactive");
		if (instance.abortError != null)
			instance.abortError.printStackTrace();
		System.out.println("Install " + (rc == OK ? "done" : rc == CANCELLED ? "cancelled" : "failed"));
		System.exit(rc);
	}
}
