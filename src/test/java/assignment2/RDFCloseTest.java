/*
 * Runs the RDFClose command-line tool in-process and checks what it prints. Each test writes
 * Turtle fixtures into a per-test temporary folder and passes their paths as flags. For error
 * cases, the captured output is matched against a message. For success cases, the output is parsed
 * back as RDF so the inferred triples can be checked.
 */
package assignment2;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.vocabulary.RDF;

public class RDFCloseTest {

	static final String EX = "http://ex.org/";
	/**
	 * Prepended to every fixture, so fixtures can use rdfs: and the bare ":" prefix bound to EX.
	 */
	static final String PREFIX = "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> .\n@prefix : <" + EX + "> .\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * TemporaryFolder.newFile fails if the name already exists, so fixture names must differ
	 * within one test.
	 */
	String file(String name, String text) throws Exception {
		File f = folder.newFile(name);
		FileWriter w = new FileWriter(f);
		w.write(PREFIX + text);
		w.close();
		return f.getPath();
	}

	/**
	 * The buffer's PrintStream autoflushes, and the finally block restores the real System.out
	 * even if main throws.
	 */
	String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			RDFClose.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	// the message is printed and no closure, whose every resource is a URI
	void assertMessage(String message, String... args) {
		String output = run(args);
		assertTrue(output, output.startsWith(message));
		assertFalse(output, output.contains("http://"));
	}

	/**
	 * Reads with an empty base URI; if the output is not valid in the given format, parsing throws
	 * and the test fails.
	 */
	Model closure(String format, String... args) throws Exception {
		Model model = ModelFactory.createDefaultModel();
		return model.read(new StringReader(run(args)), "", format);
	}

	boolean holds(Model model, String subject, String property, String object) {
		return model.contains(model.createResource(EX + subject), property == null ? RDF.type : model.createProperty(EX + property), model.createResource(EX + object));
	}

	@Test
	public void noArgumentsPrintsUsage() {
		assertTrue(run().startsWith("rdfclose --data=<dataset> --schema=<schema> --input=<format> --output=<format>"));
	}

	@Test
	public void missingFlagsAreReported() throws Exception {
		String data = file("data.ttl", ":rex a :Dog .\n");
		assertMessage("Please indicate the dataset.", "--schema=" + data, "--input=TTL");
		assertMessage("Please indicate the additional schema.", "--data=" + data, "--input=TTL");
		assertMessage("Please indicate the format of the dataset and the schema.", "--data=" + data, "--schema=" + data);
	}

	@Test
	public void closureOfTwoDatasetsAndSchema() throws Exception {
		// rex gets Animal and then Thing by chaining subClassOf, and bob gets Person from the
		// domain of owns. No --output is given, so the default output must parse as N3.
		Model model = closure("N3", "--data=" + file("dogs.ttl", ":rex a :Dog .\n"), "--data=" + file("owners.ttl", ":bob :owns :rex .\n"),
				"--schema=" + file("schema.ttl", ":Dog rdfs:subClassOf :Animal .\n:Animal rdfs:subClassOf :Thing .\n:owns rdfs:domain :Person .\n"), "--input=TTL");
		assertTrue(holds(model, "rex", null, "Dog"));
		assertTrue(holds(model, "bob", "owns", "rex"));
		assertTrue(holds(model, "rex", null, "Animal"));
		assertTrue(holds(model, "rex", null, "Thing"));
		assertTrue(holds(model, "bob", null, "Person"));
	}

	@Test
	public void outputFormatIsChosen() throws Exception {
		Model model = closure("N-TRIPLE", "--data=" + file("data.ttl", ":rex a :Dog .\n"), "--schema=" + file("schema.ttl", ":Dog rdfs:subClassOf :Animal .\n"), "--input=TURTLE", "--output=N-TRIPLE");
		assertTrue(holds(model, "rex", null, "Animal"));
	}

	@Test
	public void badInputIsReported() throws Exception {
		String data = "--data=" + file("data.ttl", ":rex a :Dog .\n"), schema = "--schema=" + file("schema.ttl", ":Dog rdfs:subClassOf :Animal .\n");
		assertMessage("FOO is not a valid format!", data, schema, "--input=FOO");
		assertMessage("The dataset missing.ttl does not exist!", "--data=missing.ttl", schema, "--input=TTL");
		// substring(7) drops "--data=" and leaves the path, because Turtle prefixed names are not
		// valid N-Triples.
		assertMessage("The dataset " + data.substring(7) + " is not in the format of N-TRIPLE", data, schema, "--input=N-TRIPLE");
		// An invalid output format is reported even when the input format is valid.
		assertMessage("FOO is not a valid format!", data, schema, "--input=TTL", "--output=FOO");
	}
}
