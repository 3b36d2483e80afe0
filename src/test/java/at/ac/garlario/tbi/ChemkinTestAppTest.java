/*
 * Runs the command-line application end to end: converting the example network into a SMILES list
 * and a reaction list, printing usage for -help, and reporting a missing input on standard error
 * without writing output. It reuses the stub structure service started by ChemkinFileTest.
 */
package at.ac.garlario.tbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChemkinTestAppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@BeforeClass
	public static void startResolver() throws IOException
	{
		ChemkinFileTest.startResolver();
	}
	
	@Test
	public void writesSmilesAndReactions() throws IOException
	{
		File smi = new File(folder.getRoot(), "out.smi");
		File reactions = new File(folder.getRoot(), "out.reactions.in");
		ChemkinTestApp.main(new String[] { "examples/h2o2.txt", smi.getPath(), reactions.getPath() });
		
		// One line per species and one per reaction of the example network.
		List<String> species = Files.readAllLines(smi.toPath());
		assertEquals(10, species.size());
		assertTrue(species.contains("[OH]"));
		List<String> lines = Files.readAllLines(reactions.toPath());
		assertEquals(5, lines.size());
		// Each reaction line ends with ' :: ' and a rate constant in J/mole.
		assertTrue(lines.get(0), lines.get(0).matches("\\[H\\] \\+ O=O <-> \\[O\\] \\+ \\[OH\\] :: \\d\\S* J/mole"));
	}
	
	@Test
	public void helpPrintsUsageAndEnds()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Standard output is swapped for a buffer and restored in finally, even if main throws.
		System.setOut(new PrintStream(out));
		try
		{
			ChemkinTestApp.main(new String[] { "-help" });
		}
		finally
		{
			System.setOut(stdout);
		}
		assertTrue(out.toString().startsWith("Usage of CHEMKIN II Lib Test Application"));
	}
	
	@Test
	public void failedParseReportsAndEnds()
	{
		File smi = new File(folder.getRoot(), "out.smi");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err));
		try
		{
			// main must report the failure instead of throwing; an exception here would fail the
			// test.
			ChemkinTestApp.main(new String[] { "missing.txt", smi.getPath(), "out.reactions.in" });
		}
		finally
		{
			System.setErr(stderr);
		}
		assertTrue(err.toString().contains("FileNotFoundException"));
		// No output file is created when parsing fails.
		assertFalse(smi.exists());
	}
}
