/*
 * Reads one or more RDF data files and schema files, all in a single input syntax, and prints
 * their RDFS closure to standard output in a chosen syntax (N3 unless another is given). The
 * arguments are scanned twice: the first pass picks up the input and output formats and checks
 * that data, schema and input options are present, and the second pass loads each file in argument
 * order. The first file that fails to load stops the loading and suppresses all output, so partial
 * results are never printed.
 */
package assignment2;

import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFWriter;
import com.hp.hpl.jena.shared.NoReaderForLangException;
import com.hp.hpl.jena.shared.NoWriterForLangException;
import com.hp.hpl.jena.util.FileManager;

public class RDFClose {

	public static void main(String[] args) {
		
		// With no arguments at all, only the usage text is printed.
		if(args.length==0){
			System.out.println("rdfclose --data=<dataset> --schema=<schema> --input=<format> --output=<format>");
			System.out.println("\t\t--data\t\t\tYou must indicate at least one dataset.");
			System.out.println("\t\t--schema\t\tYou must indicate at least one schema file.");
			System.out.println("\t\t--input\t\t\tYou must indicate the format of the dataset and the schema file.");
			System.out.println("\t\t\t\t\t\t(Predefined values for this format are \"RDF/XML\", \"N-TRIPLE\", \"TURTLE\" (or \"TTL\") and \"N3\". null represents the default language, \"RDF/XML\". \"RDF/XML-ABBREV\" is a synonym for \"RDF/XML\". )");
			System.out.println("\t\t--output\t\tThe output format is N3 by default but you can still choose your favorite.");
			return;
		}
		
		// These flags stay true until a matching option is seen, so true means the option is still
		// missing.
		boolean dataflag = true;
		boolean schemaflag = true;
		boolean invalidinput;
		String inputformat = "";
		String outputformat = "N3";
		Model data_model = ModelFactory.createDefaultModel();
		Model schema_model = ModelFactory.createDefaultModel();
		
		for(int i=0;i<args.length;i++){
			if(args[i].startsWith("--input") || args[i].startsWith("-input")){
				// Takes the text after the first "=", so "--input=TTL" gives "TTL"; when the
				// option is repeated, the last occurrence wins.
				inputformat = args[i].split("=")[1];
			}
			if(args[i].startsWith("--output") || args[i].startsWith("-output")){
				outputformat = args[i].split("=")[1];
			}
			if(args[i].startsWith("--data") || args[i].startsWith("-data")){
				dataflag = false;
			}
			if(args[i].startsWith("--schema") || args[i].startsWith("-schema")){
				schemaflag = false;
			}
		}
		// The checks run in a fixed order, so only the first missing option is reported.
		if(dataflag){
			System.out.println("Please indicate the dataset.");
			return;
		}
		if(schemaflag){
			System.out.println("Please indicate the additional schema.");
			return;
		}
		if(inputformat.equals("")){
			System.out.println("Please indicate the format of the dataset and the schema.");
			System.out.println("(Predefined values for this format are \"RDF/XML\", \"N-TRIPLE\", \"TURTLE\" (or \"TTL\") and \"N3\". null represents the default language, \"RDF/XML\". \"RDF/XML-ABBREV\" is a synonym for \"RDF/XML\". )");
			return;
		}
		
		invalidinput = false;
		// The formats are already known here, so every file is parsed with the final input format,
		// wherever the --input option appears.
		for(int i=0;i<args.length;i++){
			if(args[i].startsWith("--data") || args[i].startsWith("-data")){
				// Each file is parsed into a fresh model and then merged, so several --data
				// options accumulate into one data model.
				Model model = ModelFactory.createDefaultModel();
				try{
					data_model.add(model.read(FileManager.get().open(args[i].split("=")[1]), "",inputformat));
				}catch(NoReaderForLangException nrfle){
					System.out.println(inputformat+" is not a valid format! (Predefined values for this format are \"RDF/XML\", \"N-TRIPLE\", \"TURTLE\" (or \"TTL\") and \"N3\". null represents the default language, \"RDF/XML\". \"RDF/XML-ABBREV\" is a synonym for \"RDF/XML\". )");
					invalidinput = true;
					// Breaking here skips the remaining files; the flag set just above keeps the
					// inference step from running.
					break;
				}catch(NullPointerException npe){
					// FileManager returns null for a missing file
					System.out.println("The dataset "+args[i].split("=")[1]+" does not exist!");
					invalidinput = true;
					break;
				}catch(Exception e){
					System.out.println("The dataset "+args[i].split("=")[1]+" is not in the format of "+inputformat);
					invalidinput = true;
					break;
				}
			}else if(args[i].startsWith("--schema") || args[i].startsWith("-schema")){
				Model model = ModelFactory.createDefaultModel();
				try{
					// Schema files are merged the same way into their own model, kept apart from
					// the data model.
					schema_model.add(model.read(FileManager.get().open(args[i].split("=")[1]), "",inputformat));
				}catch(NoReaderForLangException nrfle){
					System.out.println(inputformat+" is not a valid format! (Predefined values for this format are \"RDF/XML\", \"N-TRIPLE\", \"TURTLE\" (or \"TTL\") and \"N3\". null represents the default language, \"RDF/XML\". \"RDF/XML-ABBREV\" is a synonym for \"RDF/XML\". )");
					invalidinput = true;
					break;
				}catch(NullPointerException npe){
					System.out.println("The dataset "+args[i].split("=")[1]+" does not exist!");
					invalidinput = true;
					break;
				}catch(Exception e){
					System.out.println("The dataset "+args[i].split("=")[1]+" is not in the format of "+inputformat);
					invalidinput = true;
					break;
				}
			}
		}
		
		if(!invalidinput){
			try{
				// The inference model combines both loaded models under RDFS rules, so writing it
				// emits the asserted triples together with the entailed ones.
				InfModel inferencemodel = ModelFactory.createRDFSModel(data_model,schema_model);
				
				// An unrecognised output format name is rejected here, before anything is written.
				RDFWriter writer = inferencemodel.getWriter(outputformat);
				writer.write(inferencemodel, System.out, "");
			}catch(NoWriterForLangException nwfle){
				System.out.println(outputformat+" is not a valid format! (Predefined values for this format are \"RDF/XML\", \"N-TRIPLE\", \"TURTLE\" (or \"TTL\") and \"N3\". null represents the default language, \"RDF/XML\". \"RDF/XML-ABBREV\" is a synonym for \"RDF/XML\". )");
			}
		}
		
	}
}
